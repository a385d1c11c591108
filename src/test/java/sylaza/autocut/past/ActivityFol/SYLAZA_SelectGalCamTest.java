/*
 * Tests the screen that chooses a picture source: picking from the gallery, taking a camera photo,
 * a file that is not an image, and the back button. setUp empties FileProvider's static root
 * cache, nulls the shared SYLAZA_MainActivity.mainBitmap and starts the chooser. It also registers
 * a camera activity with an image-capture filter, so the capture intent resolves. pick() and
 * capture() drive the start-for-result round trip through ShadowActivity. They return either the
 * crop-page intent or the bitmap that was loaded. image() writes test pictures of a chosen size.
 * Files live on external storage, and captures land as picture.jpg in dir.
 */
package sylaza.autocut.past.ActivityFol;

import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import sylaza.autocut.past.R;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_SelectGalCamTest {
    /**
     * Kept so capture() can recreate the chooser between taking the photo and delivering the
     * result.
     */
    ActivityController<SYLAZA_SelectGalCam> ctl;
    SYLAZA_SelectGalCam act;
    /**
     * Reassigned whenever act is recreated, because a shadow belongs to one activity instance.
     */
    ShadowActivity sa;
    File dir;

    // Left half red, right half blue.
    static void image(OutputStream o, int w, int h, Bitmap.CompressFormat f) throws Exception {
        // The column of pixel i is i % w; for w = 400, columns 0 to 199 are red and 200 to 399 are
        // blue.
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = i % w < w / 2 ? Color.RED : Color.BLUE;
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(f, 100, o);
        // The stream is closed here, so the bytes are on disk before capture() checks the file's
        // length.
        o.close();
    }

    static File png(int w, int h) throws Exception {
        // The name is always pick.png, so each call overwrites the previous picture.
        File f = ext("pick.png");
        image(new FileOutputStream(f), w, h, Bitmap.CompressFormat.PNG);
        return f;
    }

    static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own storage folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // mainBitmap is static and outlives a test; nulling it lets the later waits see a new
        // bitmap.
        SYLAZA_MainActivity.mainBitmap = null;
        act = (ctl = Robolectric.buildActivity(SYLAZA_SelectGalCam.class).setup()).get();
        sa = shadowOf(act);
        // The app's folder, which a first capture makes.
        dir = ext(act.getString(R.string.app_name));
        // A camera component with a default-category IMAGE_CAPTURE filter, so the camera button
        // has an activity to start.
        ComponentName cam = new ComponentName("cam.app", "cam.app.Capture");
        IntentFilter f = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        pm.addActivityIfNotPresent(cam);
        pm.addIntentFilterForActivity(cam, f);
    }

    Intent pick(File f) {
        act.findViewById(R.id.btngallery).performClick();
        // The gallery button starts an activity for result; the request is answered with a file
        // URI, as a gallery app would answer.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The chooser answers a picked image by starting the crop page; callers build that page
        // from this intent.
        Intent crop = sa.getNextStartedActivity();
        assertEquals(SYLAZA_CropPage.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void galleryOpensPhotoFittedInCropPage() throws Exception {
        Intent crop = pick(png(400, 200));
        SYLAZA_CropPage page = Robolectric.buildActivity(SYLAZA_CropPage.class, crop).setup().get();
        // Idling runs layout, so cropView has a real width before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        int w = page.findViewById(R.id.cropView).getWidth();
        Bitmap b = SYLAZA_MainActivity.mainBitmap;
        assertEquals(w, b.getWidth());
        // A 400x200 photo fitted to a view w pixels wide gives about w by w/2; the delta of 1
        // allows for rounding.
        assertEquals(w / 2, b.getHeight(), 1);
    }

    // Takes a w x h photo with the camera, the chooser being recreated meanwhile if asked.
    Bitmap capture(int w, int h, boolean recreate) throws Exception {
        SYLAZA_MainActivity.mainBitmap = null;
        act.findViewById(R.id.btncamera).performClick();
        Intent cam = sa.getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is where the camera must write; the JPEG is written through the content
        // resolver, as a camera app would write it.
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("sylaza.autocut.past.fileprovider", out.getAuthority());
        image(act.getContentResolver().openOutputStream(out), w, h, Bitmap.CompressFormat.JPEG);
        // The provider URI maps to picture.jpg in the app folder; a non-zero length shows the
        // write reached that file.
        File pic = new File(dir, "picture.jpg");
        assertTrue(pic.length() > 0);
        // Recreating before the result arrives makes the new instance handle the pending capture.
        if (recreate) sa = shadowOf(act = ctl.recreate().get());
        // The data is null: the picture is read from the output file, not from the result intent.
        sa.receiveResult(cam, Activity.RESULT_OK, null);
        idleUntil(() -> SYLAZA_MainActivity.mainBitmap != null);
        assertEquals(SYLAZA_CropPage.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        // Once loaded, the capture file is deleted.
        assertFalse(pic.exists());
        return SYLAZA_MainActivity.mainBitmap;
    }

    @Test
    public void cameraPictureIsLoadedDeletedAndCropped() throws Exception {
        Bitmap b = capture(300, 500, false);
        assertEquals(300, b.getWidth());
        assertEquals(500, b.getHeight());
        // A second photo, taken while the chooser was recreated, is read anew from the same file.
        b = capture(200, 100, true);
        assertEquals(200, b.getWidth());
        assertEquals(100, b.getHeight());
    }

    @Test
    public void nonImageEndsBackOnChooser() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does: null
        // A .png name on text content means only the decoding can reject the file.
        File txt = ext("note.png");
        Files.write(txt.toPath(), "not an image".getBytes());
        Intent crop = pick(txt);
        SYLAZA_CropPage page = Robolectric.buildActivity(SYLAZA_CropPage.class, crop).setup().get();
        // The crop page finishes on its own after showing the toast.
        idleUntil(page::isFinishing);
        assertEquals("Please select another image", ShadowToast.getTextOfLatestToast());
        // Clearing the queued starts leaves only what the canceled result triggers for the next
        // check.
        sa.clearNextStartedActivities();
        sa.receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivity());
        // A canceled crop starts nothing and leaves the chooser open.
        assertFalse(act.isFinishing());
    }

    @Test
    public void backDeletesUnusedCapture() {
        // The camera click alone creates picture.jpg, before any photo exists.
        act.findViewById(R.id.btncamera).performClick();
        File pic = new File(dir, "picture.jpg");
        assertTrue(pic.exists());
        act.findViewById(R.id.btnback).performClick();
        // Back removes that unused file and closes the chooser.
        assertFalse(pic.exists());
        assertTrue(act.isFinishing());
    }
}
