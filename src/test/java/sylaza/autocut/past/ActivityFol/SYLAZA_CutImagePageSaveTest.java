/*
 * Saves a composition and checks the written PNG. A 200x50 grey cut-out is placed over a 400x400
 * green background, tapped so its frame and handles show, and saved with done. The preview page
 * must then start with the file's path, and the file must lie in the app folder and be passed to
 * the media scanner. It must also keep the sticker area's width and show green where the frame and
 * delete handle were drawn on screen.
 */
package sylaza.autocut.past.ActivityFol;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import sylaza.autocut.past.SYLAZA_MyCreationListTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SYLAZA_CutImagePageSaveTest {

    @Test
    public void doneSavesBackgroundAndStickerWithoutFramesAndOpensPreview() throws Exception {
        SYLAZA_AutoBlurPage.redBitmap = SYLAZA_CutImagePageTest.solid(200, 50, Color.GRAY);
        SYLAZA_MainActivity.mainBgpath = SYLAZA_CutImagePageTest.png(SYLAZA_CutImagePageTest.solid(400, 400, Color.GREEN), "bg.png");
        SYLAZA_CutImagePage page = Robolectric.buildActivity(SYLAZA_CutImagePage.class).setup().get();
        ShadowActivity sa = shadowOf(page);
        SYLAZA_CutImagePageTest.idle();
        View s = page.laysticker;
        // The fitted cut-out is side - 30 wide, leaving 15 px per handle, and a quarter of that
        // tall, so its top edge is half that height above the centre; side 330 gives c = 165 and
        // top = 165 - 37 = 128.
        int side = s.getWidth(), c = side / 2, top = c - (side - 30) / 8; // 4:1 cut-out fitted inside 15 px handles
        s.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, c, c, 0)); // a tap puts it in edit, frame and handles shown
        s.dispatchTouchEvent(obtain(0, 0, ACTION_UP, c, c, 0));
        page.btnnext.performClick();
        idleUntil(() -> sa.peekNextStartedActivity() != null);
        Intent i = sa.getNextStartedActivity();
        assertEquals(SYLAZA_MyCreationPage.class.getName(), i.getComponent().getClassName());
        File f = new File(i.getStringExtra("path"));
        assertEquals(SYLAZA_MyCreationListTest.appFolder(), f.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.getPath()));
        Bitmap b = BitmapFactory.decodeFile(f.getPath());
        assertEquals(side, b.getWidth());
        assertEquals(Color.GRAY, b.getPixel(c, c));
        // Above and left of the cut-out's top corner, where the delete handle was on screen.
        assertEquals(Color.GREEN, b.getPixel(8, top - 7)); // under the delete handle
        // One pixel above the cut-out's top edge, where the frame line ran.
        assertEquals(Color.GREEN, b.getPixel(c, top - 1)); // under the frame line
        // Saving also closes the page.
        assertTrue(page.isFinishing());
    }
}
