/*
 * Keeps one Matrix that maps the bitmap's pixels into the view. Drawing, hit testing and the
 * handle positions all use it, and corners() and centre() read positions back through it. A drag
 * posts translations to the matrix, and the scale handle posts scaling and rotation about the
 * mapped centre; either gesture sets placed, so the first fit is not applied again. ACTION_DOWN
 * chooses the gesture by checking the handles first, only in edit mode, and then the bitmap
 * itself. A touch that hits neither returns false, so another view can take it.
 */
package sylaza.autocut.past.StickerFol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One sticker: a view over the whole sticker area that draws its bitmap through a matrix. One
 * finger moves it, the bottom-right handle scales and rotates it about its centre. In edit mode a
 * frame is drawn with a delete handle (top-left), a bring-to-front handle (top-right) and the
 * scale handle. Touches outside the bitmap (and its handles in edit mode) are not taken, so they
 * reach the stickers below.
 */
public class SYLAZA_StickerView extends View {

    private static final int NONE = 0, DRAG = 1, SCALE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 15 dp converted to pixels; it also serves as the fit margin and the size of the handle
     * labels.
     */
    private final float handleRadius;
    private final int touchSlop;
    /**
     * placed turns true on the first move of a drag or scale; after that, size changes and new
     * bitmaps no longer re-fit the sticker.
     */
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY, downX, downY, lastDist, lastAngle;
    private OperationListener operationListener;

    public SYLAZA_StickerView(Context context) {
        super(context);
        handleRadius = 15 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(handleRadius);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The first bitmap is centred and fitted; a later one keeps the current place and size. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (!placed)
            fit();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void fit() {
        int w = getWidth(), h = getHeight();
        if (bitmap == null || w == 0 || h == 0)
            return;
        // This leaves handleRadius free on each side, so the corner handles stay inside the view;
        // e.g. a 1000x1000 view with a 45 px radius and a 500x250 bitmap gives scale min(1.82,
        // 3.64) = 1.82, a 910x455 image placed at (45, 272.5).
        float scale = Math.min((w - 2 * handleRadius) / bitmap.getWidth(), (h - 2 * handleRadius) / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the user moves it, the sticker stays centred and fitted in the (new) area.
        if (!placed)
            fit();
    }

    /** Corners of the shown bitmap: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit)
            return;
        float[] c = corners();
        // Each corner is joined to the next, with the index wrapping mod 8, so the four lines
        // close the frame even after rotation.
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        drawHandle(canvas, c[0], c[1], Color.RED, "X");
        drawHandle(canvas, c[2], c[3], Color.BLUE, "T");
        drawHandle(canvas, c[4], c[5], Color.rgb(0, 150, 0), "S");
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, String word) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawText(word, x, y + handleRadius / 3, textPaint);
    }

    private boolean near(float x, float y, float hx, float hy) {
        // The hit area reaches 1.5 times the drawn radius.
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted cannot map the touch back, so the touch counts as a
        // miss.
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The touch is mapped back into bitmap pixels and tested against the unrotated bitmap
        // rectangle, so hits follow the rotated outline rather than its bounding box.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The handles are tested before the bitmap, in delete, front, scale order, so a
                // handle lying over the image takes the touch.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, c[2], c[3])) {
                    bringToFront();
                    if (operationListener != null)
                        operationListener.onTop(this);
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE;
                    float[] mid = centre();
                    // The finger's distance and angle from the centre are the baseline that the
                    // next ACTION_MOVE compares against.
                    lastDist = (float) Math.hypot(x - mid[0], y - mid[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                    return true;
                }
                if (!onBitmap(x, y))
                    return false;
                mode = DRAG;
                lastX = downX = x;
                lastY = downY = y;
                if (operationListener != null)
                    operationListener.onEdit(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE) {
                    float[] mid = centre();
                    float dist = (float) Math.hypot(x - mid[0], y - mid[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                    if (lastDist > 0 && dist > 0)
                        matrix.postScale(dist / lastDist, dist / lastDist, mid[0], mid[1]);
                    // The angle difference rotates about the same centre; a jump across ±180, e.g.
                    // from 179 to -179, gives -358, which turns the same as +2.
                    matrix.postRotate(angle - lastAngle, mid[0], mid[1]);
                    lastDist = dist;
                    lastAngle = angle;
                }
                placed |= mode != NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A drag that ends within the touch slop of where it started counts as a tap.
                if (mode == DRAG && Math.hypot(x - downX, y - downY) < touchSlop) {
                    if (operationListener != null)
                        operationListener.onClick(this);
                    performClick();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    private float[] centre() {
        // The bitmap's middle mapped through the matrix; scaling and rotating about this point
        // leaves it fixed.
        float[] mid = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(mid);
        return mid;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(SYLAZA_StickerView stickerView);

        void onTop(SYLAZA_StickerView stickerView);

        void onClick(SYLAZA_StickerView stickerView);
    }
}
