/*
 * Covers the compose page, which shows a background and the cut-out as movable stickers. Before
 * each case a 200x50 grey cut-out is placed in the static the page reads, and a 400x400 green PNG
 * is given as background. After setup, the sticker area's side and the fitted cut-out's half size
 * are derived for touch positions. Helpers feed gallery picks through activity results, send touch
 * sequences and lift seek bars. The cases check fitting, the edit bars, background and image
 * picks, the sticker list, recreation and sticker gestures.
 */
package sylaza.autocut.past.ActivityFol;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;

import sylaza.autocut.past.R;
import sylaza.autocut.past.StickerFol.SYLAZA_StickerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SYLAZA_CutImagePageTest {
    /**
     * Channels chosen so contrast results are exact: factor 2.0 about 128 turns (100, 150, 200)
     * into (72, 172, 255), with blue clamped from 272.
     */
    static final int GREY = Color.rgb(100, 150, 200);
    ActivityController<SYLAZA_CutImagePage> ctl;
    SYLAZA_CutImagePage page;
    ShadowActivity sa;
    String bg;
    float S, C, hw, hh; // sticker area side and centre; half size of the fitted 4:1 cut-out (15 px handles)

    static Bitmap solid(int w, int h, int c) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(c);
        return b;
    }

    static String png(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    static void idle() {
        // Five 20-ms steps let delayed posts run, not just the work already due.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    // DOWN at the first point, MOVE through the others, UP at the last; gives whether DOWN was taken.
    static boolean touch(View v, float... p) {
        boolean r = v.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, p[0], p[1], 0));
        for (int i = 2; i < p.length; i += 2) v.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, p[i], p[i + 1], 0));
        v.dispatchTouchEvent(obtain(0, 0, ACTION_UP, p[p.length - 2], p[p.length - 1], 0));
        idle();
        return r;
    }

    @Before
    public void open() throws Exception {
        SYLAZA_AutoBlurPage.redBitmap = solid(200, 50, GREY);
        SYLAZA_MainActivity.mainBgpath = bg = png(solid(400, 400, Color.GREEN), "bg.png");
        page = (ctl = Robolectric.buildActivity(SYLAZA_CutImagePage.class).setup()).get();
        sa = shadowOf(page);
        idle();
        S = page.laysticker.getWidth();
        C = S / 2;
        // With S = 330 this gives hw = 150 and hh = 37.5.
        hw = (S - 30) / 2;
        hh = hw / 4;
    }

    Bitmap shown() {
        return ((BitmapDrawable) page.setbg.getDrawable()).getBitmap();
    }

    SYLAZA_StickerView sticker(int i) {
        return (SYLAZA_StickerView) page.laysticker.getChildAt(i);
    }

    Intent pick(int button, String file) throws Exception {
        page.findViewById(button).performClick();
        Intent i = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, i.getAction());
        // -1 is RESULT_OK; the pick answers with a file URI of the given path.
        sa.receiveResult(i, -1, new Intent().setData(Uri.fromFile(new File(file))));
        idle();
        ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
        // Null when the pick started nothing further.
        return next == null ? null : next.intent;
    }

    @Test
    public void composeShowsFittedBackgroundAndCutOutWithoutFrameUntilTouched() {
        // The background is fitted to a square of the image area's shorter side.
        int side = Math.min(page.layimage.getWidth(), page.layimage.getHeight());
        Bitmap b = shown();
        assertEquals(side, b.getWidth());
        assertEquals(side, b.getHeight());
        assertEquals(Color.GREEN, b.getPixel(9, 9));
        assertEquals(side, S, 0);
        // The background file no longer exists once the page has loaded it.
        assertFalse(new File(bg).exists());
        assertEquals(GREY, sticker(0).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, page.layseekbar.getVisibility());
        // Just outside the fitted cut-out's top-right corner, where the bring-to-front handle sits
        // in edit mode.
        float top = C - hh - 4, right = C + hw + 4; // by the top-right (bring-to-front) handle, off the bitmap
        assertFalse(touch(page.laysticker, right, top)); // no frame or handles after the cut
        assertTrue(touch(page.laysticker, C, C)); // a touch on it starts edit mode
        assertTrue(touch(page.laysticker, right, top));
        // The top-left handle deletes the sticker.
        touch(page.laysticker, C - hw - 4, top); // delete handle
        assertEquals(0, page.laysticker.getChildCount());
    }

    @Test
    public void editBarsAdjustFromTheStickerBitmapAndBackClosesThemFirst() {
        page.findViewById(R.id.btnedit).performClick();
        assertEquals(View.VISIBLE, page.layseekbar.getVisibility());
        release(page.seekbarbright, 30);
        // Brightness 30 adds 30 to each channel of (100, 150, 200).
        assertEquals(Color.rgb(130, 180, 230), sticker(0).getBitmap().getPixel(3, 3));
        release(page.seekbarcontrast, 20); // factor 2.0, from the cut-out, not the brightened bitmap
        assertEquals(Color.rgb(72, 172, 255), sticker(0).getBitmap().getPixel(3, 3));
        release(page.seekbaralpha, 40);
        // Progress 40 becomes view alpha 0.4.
        assertEquals(0.4f, sticker(0).getAlpha(), 1e-6);
        // The first back only closes the bars.
        page.onBackPressed();
        assertEquals(View.GONE, page.layseekbar.getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    static void release(SeekBar bar, int value) {
        // setProgress alone does not end tracking, so the stop callback is called as it would be
        // on a finger lift.
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void backgroundButtonTakesAGalleryImageAndRefusesANonImage() throws Exception {
        pick(R.id.btnselbg, png(solid(100, 200, Color.BLUE), "p.png"));
        Bitmap b = shown();
        // A 100x200 image is taller than wide, so it is fitted to the image area's height.
        assertEquals(page.layimage.getHeight(), b.getHeight());
        assertEquals(Color.BLUE, b.getPixel(5, 5));
        File junk = new File(page.getCacheDir(), "x.png");
        new FileOutputStream(junk).close();
        // Makes the empty file fail to decode, so the page must reject it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(R.id.btnselbg, junk.getPath());
        assertEquals("Image Issue", ShadowToast.getTextOfLatestToast());
        // The rejected pick leaves the earlier background shown.
        assertEquals(b, shown());
    }

    @Test
    public void imageButtonCutsAGalleryPhotoIntoANewSticker() throws Exception {
        Intent cut = pick(R.id.btnpickimage, png(solid(80, 60, Color.RED), "p.png"));
        assertEquals(SYLAZA_AutoBlurPage.class.getName(), cut.getComponent().getClassName());
        // The picked photo becomes the auto-cut page's source bitmap.
        assertEquals(80, SYLAZA_MainActivity.mainBitmap.getWidth());
        SYLAZA_AutoBlurPage.redBitmap = solid(30, 30, Color.RED);
        sa.receiveResult(cut, -1, null);
        // The cut-out returned on RESULT_OK becomes a second sticker above the first.
        assertEquals(Color.RED, sticker(1).getBitmap().getPixel(1, 1));
        sa.receiveResult(cut, -1, null); // done on a drawing page that had no image: no cut-out
        assertEquals(2, page.laysticker.getChildCount());
        page.findViewById(R.id.btnpickimage).performClick();
        // Result 0 is RESULT_CANCELED.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, 0, new Intent());
        assertNull(sa.getNextStartedActivityForResult()); // a cancelled pick goes nowhere, quietly
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void recreatedPageWithoutItsCutOutCloses() {
        // Recreation builds a fresh instance, which finishes at once with the image-issue toast.
        assertTrue(ctl.recreate().get().isFinishing());
        assertEquals("Image Issue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerPageListsAssetsInThreeColumnsAndTheTappedOneIsAdded() throws Exception {
        page.findViewById(R.id.btnsticker).performClick();
        Intent i = sa.getNextStartedActivityForResult().intent;
        SYLAZA_StickerPage list = Robolectric.buildActivity(SYLAZA_StickerPage.class, i).setup().get();
        idle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        String[] names = list.getAssets().list("sticker");
        // Three columns, with one cell per file in the sticker asset folder.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(names.length, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.laymain).performClick();
        Intent r = shadowOf(list).getResultIntent();
        // The tapped cell returns its asset path relative to the asset root.
        assertEquals("sticker/" + names[1], r.getStringExtra("path"));
        sa.receiveResult(i, shadowOf(list).getResultCode(), r);
        // The added sticker keeps the asset's pixel width.
        assertEquals(BitmapFactory.decodeStream(list.getAssets().open("sticker/" + names[1])).getWidth(),
                sticker(1).getBitmap().getWidth());
    }

    @Test
    public void stickersDragRaiseScaleAndRotateAndPassTouchesDown() throws Exception {
        SYLAZA_StickerView a = sticker(0);
        page.findViewById(R.id.btnsticker).performClick();
        // Adds the square sticker directly through the activity result, without the list page.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, -1, new Intent().putExtra("path", "sticker/square.png"));
        idle();
        SYLAZA_StickerView b = sticker(1);
        // The drag ends at the area's bottom edge S, so the square moves from C down by C, half
        // the area.
        touch(page.laysticker, C, C, C, C + 60, C, S); // drag the square down by half the area
        // The square now answers touches near the bottom but not at its old place; a refused DOWN
        // leaves the touch for the view below.
        assertFalse(touch(b, C, C - 20));
        assertTrue(touch(b, C, S - 20));
        // C - hh/2 lies inside the cut-out, whose half height is hh, but above the moved square.
        assertTrue(touch(page.laysticker, C, C - hh / 2)); // off the square, reaches the cut-out below
        touch(page.laysticker, C + hw + 4, C - hh - 4); // its bring-to-front handle
        // Bring-to-front moves the cut-out to the last child index, which is drawn on top.
        assertSame(a, sticker(1));
        // its scale handle from (hw, hh) to 0.8 * (-hh, hw) about the centre: turned 90 degrees, 0.8 times
        touch(page.laysticker, C + hw, C + hh, C - 0.8f * hh, C + 0.8f * hw);
        // After the 90-degree turn and 0.8 scale, the cut-out spans 0.8 hw up and down but only
        // 0.8 hh = 0.2 hw sideways. So 0.6 hw below the centre hits, 0.9 hw misses, and 0.5 hw to
        // the right misses.
        assertTrue(touch(a, C, C + 0.6f * hw));
        assertFalse(touch(a, C, C + 0.9f * hw));
        assertFalse(touch(a, C + 0.5f * hw, C));
    }
}
