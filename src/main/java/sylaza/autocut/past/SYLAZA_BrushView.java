/*
 * Shows a bitmap through an image matrix that scales it to fit the view and places it by a Gravity
 * value, and collects a single-finger brush stroke over it. Each touch is used twice. The raw view
 * position extends the on-screen path and brush circle drawn while the finger is down. The same
 * position, passed through the inverted image matrix, becomes whole bitmap-pixel points.
 * placeImage runs again whenever the drawable, the view size or the gravity changes, because both
 * the touch mapping and the drawn brush size depend on the matrix and scale it sets.
 */
package sylaza.autocut.past;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the image fitted inside the view and placed by its gravity, and takes one brush stroke at
 * a time. On lifting, the stroke's points, in the shown bitmap's pixels, go to the handler.
 */
public class SYLAZA_BrushView extends ImageView {

    public interface DrawFinishedHadler {
        void finish(Set<PointF> pointFSet);
    }

    private DrawFinishedHadler drawFinishedHadler;
    private int mBrushRadius = SYLAZA_ImageEngine.DEFAULT_RADIUS;
    private int gravity = Gravity.CENTER;
    /**
     * View pixels per bitmap pixel, set by placeImage; onDraw multiplies the brush radius, which
     * is kept in bitmap pixels, by this value.
     */
    private float scale = 1;
    /**
     * The current stroke's pixels in bitmap coordinates; the set is cleared at each ACTION_DOWN.
     */
    private final Set<PointF> strokePoints = new HashSet<>();
    private final Path strokePath = new Path();
    private PointF lastPoint;
    private float touchX, touchY;
    private boolean drawing;
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SYLAZA_BrushView(Context context) {
        this(context, null);
    }

    public SYLAZA_BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setColor(0x66FFFFFF);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(0xFF212121);
    }

    public void setDrawFinishedHadler(DrawFinishedHadler drawFinishedHadler) {
        this.drawFinishedHadler = drawFinishedHadler;
    }

    public void setmBrushRadius(int radius) {
        mBrushRadius = radius;
        invalidate();
    }

    /**
     * Where the fitted image sits in the view, as android.view.Gravity flags.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        placeImage();
    }

    /**
     * Shown at one drawable pixel per bitmap pixel, so that the image matrix maps bitmap pixels.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        drawable.setTargetDensity(bm.getDensity());
        setImageDrawable(drawable);
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    private void placeImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // This is the largest scale that fits both sides; e.g. a 540x720 bitmap in a 1080x1920
        // view gives min(2, 2.67) = 2, a 1080x1440 image that CENTER places at top 240.
        scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        Rect out = new Rect();
        Gravity.apply(gravity, Math.round(dw * scale), Math.round(dh * scale),
                new Rect(0, 0, getWidth(), getHeight()), out);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(out.left, out.top);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // Touch coordinates are in view pixels; the inverse of the image matrix turns them into
        // bitmap pixels, and those are what the handler receives.
        getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokePoints.clear();
                strokePath.reset();
                // The path keeps view coordinates, since it is drawn straight on the view's canvas
                // and not through the image matrix.
                strokePath.moveTo(event.getX(), event.getY());
                lastPoint = null;
                drawing = true;
                addPoint(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return false;
                }
                strokePath.lineTo(event.getX(), event.getY());
                addPoint(p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                addPoint(p[0], p[1]);
                drawing = false;
                if (drawFinishedHadler != null) {
                    // A copy is passed, so clearing strokePoints on the next ACTION_DOWN does not
                    // change the set the handler holds.
                    drawFinishedHadler.finish(new HashSet<>(strokePoints));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke stops drawing without ever reaching the handler.
                drawing = false;
                break;
            // Other actions, such as a second finger going down, are consumed without changing the
            // stroke or redrawing.
            default:
                return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    /**
     * Adds the whole pixels on the line from the last point, so a fast move leaves no gaps.
     */
    private void addPoint(float x, float y) {
        PointF from = lastPoint == null ? new PointF(x, y) : lastPoint;
        // steps is the larger of the x and y distances rounded up, and at least 1, so the loop
        // samples about one point per pixel and never divides by zero; e.g. from (10,10) to
        // (13.4,11) gives 4 steps, at t = 0, 0.25, 0.5, 0.75 and 1.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(x - from.x), Math.abs(y - from.y))));
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            strokePoints.add(new PointF(Math.round(from.x + (x - from.x) * t), Math.round(from.y + (y - from.y) * t)));
        }
        lastPoint = new PointF(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            // The brush radius in view pixels; the stroke width is set to the diameter, so the
            // path is as wide as the circle drawn around the finger.
            float r = mBrushRadius * scale;
            pathPaint.setStrokeWidth(2 * r);
            canvas.drawPath(strokePath, pathPaint);
            canvas.drawCircle(touchX, touchY, r, circlePaint);
        }
    }
}
