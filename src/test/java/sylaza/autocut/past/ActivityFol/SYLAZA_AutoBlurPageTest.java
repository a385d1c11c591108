/*
 * Drives the auto-cut page over a solid 100x100 blue bitmap and checks which pixels it marks red.
 * Strokes are given in bitmap pixels and mapped through the brush view's image matrix before being
 * sent as touches. After each stroke the looper is idled until the progress layout is gone, and
 * then the red channel of the shown drawable is read. The cases cover cutting and erasing, the
 * radius bar, switching a tool off, back while a run is busy, a page opened without an image, and
 * the cut-out handed back on done.
 */
package sylaza.autocut.past.ActivityFol;

import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import sylaza.autocut.past.SYLAZA_BrushView;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_AutoBlurPageTest {
    /**
     * Opaque blue with red 0, so no pixel counts as red until a stroke marks it.
     */
    static final int BLUE = 0xFF0000FF;
    SYLAZA_AutoBlurPage page;
    SYLAZA_BrushView view;
    /**
     * Brush circle radius on screen from the last stroke; it is only set in LEGACY graphics mode.
     */
    float circle;

    @Before
    public void setUp() throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        // Stored before the activity is built so the page finds the image when it is created.
        SYLAZA_MainActivity.mainBitmap = b;
        page = Robolectric.buildActivity(SYLAZA_AutoBlurPage.class).setup().get();
        view = page.brushview;
        settle();
        // Baseline: nothing is marked before the first stroke.
        assertFalse(red(50, 50));
    }

    // Idles the main looper until the engine's run is shown.
    void settle() throws Exception {
        idleUntil(() -> page.layprogress.getVisibility() != View.VISIBLE);
        // Requires GONE rather than merely not VISIBLE.
        assertEquals(View.GONE, page.layprogress.getVisibility());
    }

    // Touches target from bitmap pixel (x0, y0) to (x1, y1); circle = brush circle drawn mid-stroke
    // (read in LEGACY graphics only).
    void stroke(View target, float x0, float y0, float x1, float y1) {
        // Runs pending main-looper work first so that the image matrix read next reflects the
        // laid-out view.
        shadowOf(Looper.getMainLooper()).idle();
        // Start, midpoint and end in bitmap pixels; (-10, 50) to (110, 50) moves through (50, 50),
        // and starting and ending outside 0..99 makes the stroke cross the whole bitmap.
        float[] p = {x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1};
        // Maps the three points in place from bitmap to view coordinates.
        view.getImageMatrix().mapPoints(p);
        target.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, p[0], p[1], 0));
        target.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, p[2], p[3], 0));
        // ShadowCanvas can only report drawn circles in LEGACY mode; the view is drawn between
        // MOVE and UP so that the brush circle of the ongoing stroke is on it.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.LEGACY) {
            Canvas c = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
            view.draw(c);
            ShadowCanvas sc = shadowOf(c);
            circle = sc.hasDrawnCircle() ? sc.getDrawnCircle(0).radius : 0;
        }
        target.dispatchTouchEvent(obtain(0, 0, ACTION_UP, p[4], p[5], 0));
    }

    boolean red(int x, int y) {
        // Blue pixels have red 0, so a red channel over 140 can only come from marking.
        return Color.red(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y)) > 140;
    }

    void radius(int r) {
        page.seekradius.setProgress(r);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly, as a
        // finger lift would call it.
        shadowOf(page.seekradius).getOnSeekBarChangeListener().onStopTrackingTouch(page.seekradius);
    }

    @Test
    public void cutStrokeShowsRedAndEraseStrokeTakesItAway() throws Exception {
        stroke(view, -10, 50, 110, 50);
        settle();
        // The horizontal cut along row 50 marks (5, 35), 15 px off the line, but not (50, 25), 25
        // px off, which bounds the default brush.
        assertTrue(red(50, 50));
        assertTrue(red(5, 35));
        assertFalse(red(50, 25));
        page.btnerase.performClick();
        // A vertical erase along column 20 clears (38, 60), 18 px off it, while (80, 50) on the
        // cut line but away from the erase stays red.
        stroke(view, 20, -10, 20, 110);
        settle();
        assertFalse(red(20, 50));
        assertFalse(red(38, 60));
        assertTrue(red(80, 50));
    }

    @Test
    public void radiusBarSetsDiscInViewAndEngine() throws Exception {
        radius(5);
        stroke(view, 50, 50, 50, 50);
        settle();
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        // v[0] is the matrix's x scale, so the on-screen circle is the bar's 5 bitmap pixels times
        // that scale; a value above 5 means the bitmap is shown enlarged.
        assertEquals(5 * v[0], circle, 0.01);
        assertTrue(circle > 5);
        // Points at distance exactly 5 from (50, 50) are marked, such as (53, 46) with offsets 3
        // and 4. Points at 6, or at about 5.66 like (54, 46), are not, so the disc has radius 5
        // inclusive.
        assertTrue(red(50, 55) && red(53, 46) && red(45, 50));
        assertFalse(red(50, 56) || red(54, 46) || red(44, 50));
    }

    @Test
    public void activeToolAgainStopsDrawingAndBackWaitsForRun() throws Exception {
        // Tapping cut-off shows the touch-blocking view and hides the seek bar; a stroke on the
        // image layout then starts no run.
        page.btncutoff.performClick();
        assertEquals(View.VISIBLE, page.viewStopTouch.getVisibility());
        assertEquals(View.GONE, page.layseekbar.getVisibility());
        stroke(page.layimage, 10, 50, 90, 50);
        assertEquals(View.GONE, page.layprogress.getVisibility());
        // A second tap on the same tool brings the seek bar back, so the next stroke starts a run.
        page.btncutoff.performClick();
        assertEquals(View.VISIBLE, page.layseekbar.getVisibility());
        stroke(page.layimage, 10, 50, 90, 50);
        // Back while that run is busy only toasts; after the run finishes, back closes the page.
        page.btnback.performClick();
        assertEquals("please complete process", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        settle();
        assertTrue(red(50, 50));
        page.btnback.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutImageSaysSoAndBackCloses() {
        SYLAZA_MainActivity.mainBitmap = null;
        SYLAZA_AutoBlurPage.redBitmap = null; // as the compose page leaves it
        SYLAZA_AutoBlurPage empty = Robolectric.buildActivity(SYLAZA_AutoBlurPage.class).setup().get();
        assertEquals("Image Issue", ShadowToast.getTextOfLatestToast());
        empty.btnback.performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // blends the cut-out's layers as a device does
    public void doneReturnsCutOutAndCropPageCloses() throws Exception {
        SYLAZA_CropPage crop = Robolectric.buildActivity(SYLAZA_CropPage.class).setup().get();
        crop.btnnext.performClick();
        // The crop page's skip button starts the auto-cut page for a result; the strokes below act
        // on the page from setUp.
        Intent opened = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(SYLAZA_AutoBlurPage.class.getName(), opened.getComponent().getClassName());
        radius(8);
        stroke(view, -10, 50, 110, 50);
        settle();
        page.btnerase.performClick();
        stroke(view, 20, -10, 20, 110);
        settle();
        page.btnnext.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Bitmap r = SYLAZA_AutoBlurPage.redBitmap; // the cut-out that the compose page takes
        // The cut-out is 104 px square for the 100-px source, and each asserted point sits 2 px
        // past its source point: (52, 52) is source (50, 50) on the cut stroke, and (22, 52) is
        // source (20, 50) on the erase stroke.
        assertEquals(104, r.getWidth());
        assertEquals(104, r.getHeight());
        // Cut pixels are fully transparent in the result.
        assertEquals(0, Color.alpha(r.getPixel(52, 52))); // centre of the narrow cut stroke
        assertEquals(BLUE, r.getPixel(22, 52)); // given back by the erase stroke
        assertEquals(BLUE, r.getPixel(52, 92));
        // A RESULT_OK answer makes the crop page finish.
        shadowOf(crop).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
    }
}
