// Stand-in for the image cropper library's CropImageView (not served by Maven Central): shows a bitmap
// fitted in the view with a crop window (at first the whole image) that the user drags by its corners,
// rotates the image, and crops the window on a worker thread, answering on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the four corners resize the crop window in this stub, and the window cannot be moved whole
 * or dragged by its edges as in the library; there are also no guidelines, no fixed aspect ratio
 * and no cropper XML attributes.
 */
public class CropImageView extends View {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Carries only the cropped bitmap, while the library's result also reports the crop rectangle,
     * the rotation, any error and an output Uri.
     */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Bitmap bitmap;
    // Crop window in bitmap pixels.
    private final RectF window = new RectF();
    // Corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none.
    private int corner = -1;
    private OnCropImageCompleteListener listener;
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private final float grab;
    private final float minSize;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        grab = 32 * d;
        minSize = 40 * d;
        shade.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * d);
    }

    public void setImageBitmap(Bitmap b) {
        bitmap = b;
        if (b != null) {
            window.set(0, 0, b.getWidth(), b.getHeight());
        }
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) {
        listener = l;
    }

    /** Turns the image clockwise by degrees; the crop window turns with it. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(bounds);
        m.postTranslate(-bounds.left, -bounds.top);
        m.mapRect(window);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        window.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Crops the window on a worker thread and hands the result to the listener on the main thread. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        if (source == null) {
            return;
        }
        final Rect r = new Rect();
        window.round(r);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CropResult result = new CropResult(
                        Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height()));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale();
        float x = (getWidth() - bitmap.getWidth() * s) / 2, y = (getHeight() - bitmap.getHeight() * s) / 2;
        RectF img = new RectF(x, y, x + bitmap.getWidth() * s, y + bitmap.getHeight() * s);
        RectF w = new RectF(x + window.left * s, y + window.top * s, x + window.right * s, y + window.bottom * s);
        canvas.drawBitmap(bitmap, null, img, null);
        canvas.drawRect(img.left, img.top, img.right, w.top, shade);
        canvas.drawRect(img.left, w.bottom, img.right, img.bottom, shade);
        canvas.drawRect(img.left, w.top, w.left, w.bottom, shade);
        canvas.drawRect(w.right, w.top, img.right, w.bottom, shade);
        canvas.drawRect(w, frame);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(x + cornerX(i) * s, y + cornerY(i) * s, 6 * frame.getStrokeWidth(), frame);
        }
    }

    private float cornerX(int i) {
        return (i == 0 || i == 3) ? window.left : window.right;
    }

    private float cornerY(int i) {
        return i < 2 ? window.top : window.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        // Touch point in bitmap pixels, kept on the image.
        float bx = (e.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
        float by = (e.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
        bx = Math.max(0, Math.min(bx, bitmap.getWidth()));
        by = Math.max(0, Math.min(by, bitmap.getHeight()));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                float best = grab / s;
                for (int i = 0; i < 4; i++) {
                    float dist = (float) Math.hypot(bx - cornerX(i), by - cornerY(i));
                    if (dist <= best) {
                        best = dist;
                        corner = i;
                    }
                }
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) {
                    return false;
                }
                float min = Math.min(minSize / s, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                if (corner == 0 || corner == 3) {
                    window.left = Math.min(bx, window.right - min);
                } else {
                    window.right = Math.max(bx, window.left + min);
                }
                if (corner < 2) {
                    window.top = Math.min(by, window.bottom - min);
                } else {
                    window.bottom = Math.max(by, window.top + min);
                }
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }
}
