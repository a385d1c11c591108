/*
 * Opens the crop page on a 400x200 test image and checks the bitmap it leaves in the shared static
 * for the auto-cut page. Each case drags a corner, rotates or skips, and then waits until the
 * auto-cut page is started for a result with request code 10.
 */
package sylaza.autocut.past.ActivityFol;

import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_CropPageTest {
    SYLAZA_CropPage page;
    ShadowActivity sa;
    View crop;
    Bitmap fitted;

    @Before
    public void setUp() throws Exception {
        SYLAZA_MainActivity.mainBitmap = SYLAZA_ImageUtils.decodeBitmapFromFile(SYLAZA_SelectGalCamTest.png(400, 200).getPath());
        page = Robolectric.buildActivity(SYLAZA_CropPage.class).setup().get();
        sa = shadowOf(page);
        shadowOf(Looper.getMainLooper()).idle();
        crop = page.findViewById(R.id.cropView);
        // Read after setup, so it is the bitmap the page holds in the static once built, which
        // skip must hand on unchanged.
        fitted = SYLAZA_MainActivity.mainBitmap;
    }

    Bitmap blurPageBitmap() throws Exception {
        idleUntil(() -> sa.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
        assertEquals(SYLAZA_AutoBlurPage.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10, next.requestCode);
        // The result is taken from the static, not from the intent.
        return SYLAZA_MainActivity.mainBitmap;
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void cropAfterDragGivesThatPartOnly() throws Exception {
        int w = fitted.getWidth(), h = fitted.getHeight();
        // Top-left of the image, which is centred in the crop view.
        float x0 = (crop.getWidth() - w) / 2f, y0 = (crop.getHeight() - h) / 2f;
        // Dragging from just inside the top-left corner to 10 px right of the image centre moves
        // that corner, leaving (w/2 - 10) by h/2 down to the bottom-right. The delta of 1 below
        // absorbs rounding.
        touch(MotionEvent.ACTION_DOWN, x0 + 2, y0 + 2);
        touch(MotionEvent.ACTION_MOVE, x0 + w / 2f + 10, y0 + h / 2f);
        touch(MotionEvent.ACTION_UP, x0 + w / 2f + 10, y0 + h / 2f);
        page.findViewById(R.id.btncrop).performClick();
        Bitmap b = blurPageBitmap();
        assertEquals(w / 2 - 10, b.getWidth(), 1);
        assertEquals(h / 2, b.getHeight(), 1);
        assertEquals(Color.BLUE, b.getPixel(0, 0));
    }

    @Test
    public void rotateTurnsImageBy90() throws Exception {
        page.findViewById(R.id.btnrotate).performClick();
        page.findViewById(R.id.btncrop).performClick();
        Bitmap b = blurPageBitmap();
        // A 90-degree turn swaps width and height.
        assertEquals(fitted.getHeight(), b.getWidth());
        assertEquals(fitted.getWidth(), b.getHeight());
    }

    @Test
    public void skipOpensWholePhoto() throws Exception {
        page.findViewById(R.id.btnnext).performClick();
        // Skipping hands on the very same bitmap object, not a copy.
        assertSame(fitted, blurPageBitmap());
    }
}
