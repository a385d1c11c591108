/*
 * Tests the preview screen for one saved creation, opened with a "path" extra that names a PNG in
 * the app folder. Before each test, open() empties FileProvider's static root cache through
 * reflection, saves Img_1.png and starts the page on it. The delete test opens a list screen first
 * and checks that the file goes away and that the page finishes. After a pause and resume, that
 * list holds one item fewer. The share test checks that the started intent carries an ACTION_SEND
 * with type image/png and a content URI, and that the URI reads back the 40-pixel-wide bitmap that
 * save() wrote.
 */
package sylaza.autocut.past.ActivityFol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;
import static sylaza.autocut.past.SYLAZA_MyCreationListTest.save;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;

import sylaza.autocut.past.R;
import sylaza.autocut.past.SYLAZA_MyCreationList;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_MyCreationPageTest {
    /**
     * The PNG the page shows; the delete test checks that it no longer exists on disk.
     */
    File file;
    SYLAZA_MyCreationPage act;

    @Before
    public void open() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own storage folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The second argument is the last-modified time in milliseconds; Img_2 later gets 2000000,
        // so it is the newer file.
        file = save("Img_1.png", 1000000);
        act = Robolectric.buildActivity(SYLAZA_MyCreationPage.class, new Intent().putExtra("path", file.getPath())).setup().get();
    }

    @Test
    public void deleteRemovesFileAndReturnsToListWithoutIt() throws Exception {
        // A second file lets the list start at two items, so one is left after the delete.
        save("Img_2.png", 2000000);
        // The list is built before the delete, so its adapter starts with both files.
        ActivityController<SYLAZA_MyCreationList> list = Robolectric.buildActivity(SYLAZA_MyCreationList.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        act.findViewById(R.id.btndelete).performClick();
        assertFalse(file.exists());
        idleUntil(act::isFinishing); // finishes once the media scan reports back
        assertTrue(act.isFinishing());
        // The recount comes only after pause and resume, so the smaller count comes from the
        // list's resume path.
        list.pause().resume();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void previewShowsFileAndShareSendsItWithTypeAsContentUri() throws Exception {
        ZoomageView img = act.findViewById(R.id.setimg);
        // The drawable appears only after main-looper work, so it is polled rather than checked at
        // once.
        idleUntil(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
        act.findViewById(R.id.btnshare).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, so it is unwrapped before the
        // checks.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = act.getContentResolver().openInputStream(uri)) {
            // 40 is the width that save() gives every bitmap, so this proves the URI resolves to
            // the saved file.
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
