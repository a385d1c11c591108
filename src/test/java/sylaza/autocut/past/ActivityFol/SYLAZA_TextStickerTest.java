/*
 * Tests the text sticker editor and the way the compose screen uses its result. With empty text,
 * the done button shows a toast and the page stays open. The other test picks a colour in the
 * colour dialog, a font from the list dialog, a shadow radius and offsets, and text. It then
 * checks each value in the result intent. It hands that result twice to the compose page from
 * SYLAZA_CutImagePageTest, the second time with an empty typeface, and checks that stickers
 * appear.
 */
package sylaza.autocut.past.ActivityFol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.view.*;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import sylaza.autocut.past.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SYLAZA_TextStickerTest {
    /**
     * JUnit builds a new test-class instance for each test, so each test gets a fresh editor.
     */
    SYLAZA_TextSticker page = Robolectric.buildActivity(SYLAZA_TextSticker.class).setup().get();

    @Test
    public void emptyTextIsRefused() {
        page.btndone.performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void textColourFontAndShadowGoBackAndComposeMakesATextSticker() throws Exception {
        page.btncolor.performClick();
        SYLAZA_CutImagePageTest.idle();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = colors.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Lifting a touch at x = width, y = 0 picks the top-right corner of the saturation and
        // value square.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, square.getWidth(), 0, 0));
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // full saturation and value: red
        SYLAZA_CutImagePageTest.idle();
        page.btntf.performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.list);
        // Position 1 picks the second font, and the pick alone closes the font dialog.
        list.performItemClick(null, 1, 0);
        assertFalse(fonts.isShowing());
        page.seekradius.setProgress(5);
        page.seekx.setProgress(3);
        page.seeky.setProgress(4);
        page.edttext.setText("Hi");
        page.btndone.performClick();
        SYLAZA_CutImagePageTest.idle();
        Intent r = shadowOf(page).getResultIntent();
        assertEquals("Hi", r.getStringExtra("text"));
        assertEquals(Color.RED, r.getIntExtra("color", 0));
        // The typeface extra is the name of the second asset in fonts/, matching the list position
        // that was clicked.
        assertEquals(page.getAssets().list("fonts")[1], r.getStringExtra("typeface"));
        assertEquals(5, r.getIntExtra("rad", 0));
        assertEquals(3, r.getIntExtra("shadowx", 0));
        assertEquals(4, r.getIntExtra("shadowy", 0));

        // open() on the compose test fixture sets up its page and its sa shadow.
        SYLAZA_CutImagePageTest compose = new SYLAZA_CutImagePageTest();
        compose.open();
        compose.page.findViewById(R.id.btntext).performClick();
        ShadowActivity.IntentForResult next = compose.sa.getNextStartedActivityForResult();
        assertEquals(SYLAZA_TextSticker.class.getName(), next.intent.getComponent().getClassName());
        // -1 is RESULT_OK; each delivery of the result should add one text sticker.
        compose.sa.receiveResult(next.intent, -1, r);
        compose.sa.receiveResult(next.intent, -1, r.putExtra("typeface", "")); // no font: the default one
        // Three children means both results were accepted, the empty-typeface one included.
        assertEquals(3, compose.page.laysticker.getChildCount());
        assertNotNull(compose.sticker(2).getBitmap());
    }
}
