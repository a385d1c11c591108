/*
 * Tests the list of saved creations and provides appFolder() and save(), which other tests reuse.
 * save() writes a 40x30 PNG into the app folder on external storage and stamps its last-modified
 * time, which sets the list order. One test saves three files with different times. It checks that
 * the first two items share a row, that the items come newest first, that each thumbnail loads,
 * and that a tap opens the preview with the file's path. The other test shows that a missing
 * folder closes the screen with a toast, while an existing empty folder keeps it open.
 */
package sylaza.autocut.past;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import sylaza.autocut.past.ActivityFol.SYLAZA_MyCreationPage;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_MyCreationListTest {

    public static File appFolder() {
        // External storage plus the app_name string, the same folder the list screen reads.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    public static File save(String name, long time) throws Exception {
        // Each save makes the folder if needed; a test that never saves has no folder at all.
        appFolder().mkdirs();
        File f = new File(appFolder(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Times are in milliseconds, and a larger value means a newer file.
        f.setLastModified(time);
        return f;
    }

    @Test
    public void listsAppFolderNewestFirstInTwoColumnsAndTapOpensPreview() throws Exception {
        // b at 3000000 is newest, then a at 2000000, then c at 1000000, so the expected order is
        // b, a, c.
        File a = save("a.png", 2000000), b = save("b.png", 3000000), c = save("c.png", 1000000);
        SYLAZA_MyCreationList act = Robolectric.buildActivity(SYLAZA_MyCreationList.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getChildCount() == 3);
        assertEquals(rv.getChildAt(0).getTop(), rv.getChildAt(1).getTop());
        // The same top edge with the second item further right shows two columns.
        assertTrue(rv.getChildAt(1).getLeft() > rv.getChildAt(0).getLeft());
        File[] want = {b, a, c};
        for (int i = 0; i < 3; i++) {
            ImageView thumb = rv.getChildAt(i).findViewById(R.id.setimg);
            // Thumbnails load after layout through main-looper work, so each one is polled.
            idleUntil(() -> thumb.getDrawable() != null);
            assertNotNull(thumb.getDrawable());
            rv.getChildAt(i).performClick();
            Intent it = shadowOf(act).getNextStartedActivity();
            assertEquals(SYLAZA_MyCreationPage.class.getName(), it.getComponent().getClassName());
            // The tapped item's path travels as the "path" extra, the one SYLAZA_MyCreationPage
            // reads.
            assertEquals(want[i].getPath(), it.getStringExtra("path"));
        }
    }

    @Test
    public void missingFolderToastsNoImagesAndClosesButEmptyFolderStays() {
        // With no folder yet, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(SYLAZA_MyCreationList.class).setup().get().isFinishing());
        assertEquals("No Images", ShadowToast.getTextOfLatestToast());
        appFolder().mkdirs();
        SYLAZA_MyCreationList act = Robolectric.buildActivity(SYLAZA_MyCreationList.class).setup().get();
        assertFalse(act.isFinishing());
        // An empty existing folder gives an adapter with zero items.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
