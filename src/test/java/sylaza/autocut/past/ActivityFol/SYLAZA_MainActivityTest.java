/*
 * Checks the home screen against a local HTTP server that serves background images for two
 * categories. The categories are put into the splash page's static collection before the activity
 * is built: the first has five images, the second has a failing one and a good one. Cases cover
 * the rows and their download dialog, and failed downloads on home and on the full-category page.
 * They also cover the two-column full-category page handing a path back, gallery picking behind
 * the permission check, starting without shared storage, and the share, rate and privacy menu.
 */
package sylaza.autocut.past.ActivityFol;

import static sylaza.autocut.past.SYLAZA_TestLooper.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import sylaza.autocut.past.ModelFol.BackGroundModel;
import sylaza.autocut.past.R;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_MainActivityTest {
    /**
     * Filled with 7s in setUp; every good download must equal it byte for byte.
     */
    static final byte[] BYTES = new byte[50000];
    HttpServer server;
    String base;
    SYLAZA_MainActivity main;
    ShadowActivity sm;
    Intent moreIntent;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(BYTES, (byte) 7);
        // Paths with "bad" answer 404, all others the same 50,000 bytes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean bad = ex.getRequestURI().getPath().contains("bad");
            // A length of -1 tells HttpServer there is no body, which is what a 404 sends.
            ex.sendResponseHeaders(bad ? 404 : 200, bad ? -1 : BYTES.length);
            if (!bad) try (OutputStream o = ex.getResponseBody()) { o.write(BYTES); }
            // Closing ends the exchange so the client's read completes.
            ex.close();
        });
        server.start();
        // The port chosen at bind time, since port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The collection is static, so it is emptied before each case adds its own two categories.
        SYLAZA_SplashPage.allcollection.clear();
        SYLAZA_SplashPage.allcollection.add(new BackGroundModel(base + "head_a.png",
                urls("bg_a1.png", "bg_a2.png", "bg_a3.png", "bg_a4.png", "bg_a5.png")));
        SYLAZA_SplashPage.allcollection.add(new BackGroundModel(base + "head_b.png",
                urls("bg_bad1.png", "bg_b2.png")));
        // Cleared so each case sees only the path it sets.
        SYLAZA_MainActivity.mainBgpath = null;
        main = Robolectric.buildActivity(SYLAZA_MainActivity.class).setup().get();
        sm = shadowOf(main);
        idle();
        sm.clearNextStartedActivities(); // the permission request of onCreate
    }

    /**
     * Stops without delay so the port is freed between cases.
     */
    @After
    public void tearDown() { server.stop(0); }

    ArrayList<String> urls(String... n) {
        ArrayList<String> l = new ArrayList<>();
        for (String s : n) l.add(base + s);
        return l;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * View holder of the outer list's row i; null if that row is not laid out.
     */
    RecyclerView.ViewHolder row(int i) {
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i);
    }

    /**
     * Clicks item i of the inner list within the given row.
     */
    void bg(RecyclerView.ViewHolder row, int i) {
        bg(((RecyclerView) row.itemView.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i));
    }

    void bg(RecyclerView.ViewHolder h) { h.itemView.findViewById(R.id.laymain).performClick(); }

    void assertOpensSelect(String path) {
        Intent next = sm.getNextStartedActivity();
        assertEquals(SYLAZA_SelectGalCam.class.getName(), next.getComponent().getClassName());
        assertEquals(path, SYLAZA_MainActivity.mainBgpath);
    }

    @Test
    public void rowsShowCategoriesAndDownloadOpensSelect() throws Exception {
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        RecyclerView inner = row(0).itemView.findViewById(R.id.recyclerView);
        // The first row shows 3 of its 5 images; the second shows both of its 2.
        assertEquals(3, inner.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) row(1).itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ImageView more = row(1).itemView.findViewById(R.id.btnmore);
        assertEquals(R.drawable.more2, shadowOf(more.getDrawable()).getCreatedFromResId());

        bg(row(0), 2);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btndownload).performClick();
        // Waits for the download to finish and set the path.
        idleUntil(() -> SYLAZA_MainActivity.mainBgpath != null);
        assertEquals("100 %", ((TextView) d.findViewById(R.id.setprogress)).getText().toString());
        // The file for bg_a3.png is saved as a3 in the Auto Cut Paste folder under external
        // storage.
        File f = new File(Environment.getExternalStorageDirectory(), "Auto Cut Paste/a3");
        assertOpensSelect(f.getAbsolutePath());
        assertArrayEquals(BYTES, Files.readAllBytes(f.toPath()));
        // The dialog is dismissed once the download is done.
        assertFalse(d.isShowing());
    }

    @Test
    public void failedDownloadsToastFailAndGoNowhere() throws Exception {
        // Row 1's first image path contains bad, so the server answers 404.
        bg(row(1), 0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btndownload).performClick();
        idleUntil(() -> !d.isShowing());
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        assertNull(sm.getNextStartedActivity());
        assertNull(SYLAZA_MainActivity.mainBgpath);
        // No partial file remains after the failure.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Auto Cut Paste/bad1").exists());

        SYLAZA_SingleCategory single = openMore(1);
        // Clears the earlier toast so the next check needs a new one.
        ShadowToast.reset();
        bg(((RecyclerView) single.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0));
        idleUntil(single::isFinishing);
        // A failed download on the full-category page finishes it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(single).getResultCode());
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
    }

    SYLAZA_SingleCategory openMore(int i) {
        row(i).itemView.findViewById(R.id.btnmore).performClick();
        moreIntent = sm.getNextStartedActivityForResult().intent;
        assertEquals(SYLAZA_SingleCategory.class.getName(), moreIntent.getComponent().getClassName());
        SYLAZA_SingleCategory s = Robolectric.buildActivity(SYLAZA_SingleCategory.class, moreIntent).setup().get();
        idle();
        return s;
    }

    @Test
    public void moreListsAllInTwoColumnsAndTapHandsPathBack() throws Exception {
        SYLAZA_SingleCategory single = openMore(0);
        RecyclerView rv = single.findViewById(R.id.recyclerView);
        assertEquals(5, rv.getAdapter().getItemCount());
        GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(2, lm.getSpanCount());
        // Even spacing, outer edges included: edge, gap between columns and top all equal.
        int sp = (int) (single.getResources().getDisplayMetrics().widthPixels * 33.33f / 1080.0f);
        View c0 = rv.getChildAt(0), c1 = rv.getChildAt(1), c2 = rv.getChildAt(2);
        assertEquals(sp, lm.getLeftDecorationWidth(c0));
        // The gap between the two columns is split across both children but sums to one spacing.
        assertEquals(sp, lm.getRightDecorationWidth(c0) + lm.getLeftDecorationWidth(c1));
        assertEquals(sp, lm.getRightDecorationWidth(c1));
        assertEquals(sp, lm.getTopDecorationHeight(c0));
        // Only the first row gets top spacing; the third child starts the second row.
        assertEquals(0, lm.getTopDecorationHeight(c2));

        // The tap downloads the fourth image and finishes the page with its path.
        bg(rv.findViewHolderForAdapterPosition(3));
        idleUntil(single::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        String path = shadowOf(single).getResultIntent().getStringExtra("path");
        assertArrayEquals(BYTES, Files.readAllBytes(new File(path).toPath()));
        // Passing that result back to home opens the select page with the returned path.
        sm.receiveResult(moreIntent, Activity.RESULT_OK, shadowOf(single).getResultIntent());
        assertOpensSelect(path);
    }

    @Test
    public void galleryAsksPermissionFirstThenTakesPickedImage() throws Exception {
        Object asked = sm.getLastRequestedPermission();
        main.findViewById(R.id.btngallery).performClick();
        // Without the grant, the click makes a new request and starts nothing.
        assertNotSame(asked, sm.getLastRequestedPermission());
        assertNull(sm.getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.btngallery).performClick();
        ShadowActivity.IntentForResult r = sm.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        File img = File.createTempFile("pick", ".png");
        // A file URI result sets the background path to that file's absolute path.
        sm.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        assertOpensSelect(img.getAbsolutePath());
    }

    @Test
    public void homeOpensWithoutSharedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN); // getExternalFilesDir gives null
        SYLAZA_MainActivity m = Robolectric.buildActivity(SYLAZA_MainActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) m.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void menuTogglesShareRatePrivacy() throws Exception {
        ImageView menu = main.findViewById(R.id.btnmenu);
        int[] ids = {R.id.btnshare, R.id.btnrate, R.id.btnpp};
        // The first click shows the three buttons with the highlighted menu icon, and the second
        // hides them again.
        for (int vis : new int[]{View.VISIBLE, View.INVISIBLE}) {
            menu.performClick();
            for (int id : ids) assertEquals(vis, main.findViewById(id).getVisibility());
            assertEquals(vis == View.VISIBLE ? R.drawable.menu_h : R.drawable.menu,
                    shadowOf(menu.getDrawable()).getCreatedFromResId());
        }
        // A third click shows them again for the actions below.
        menu.performClick();
        main.findViewById(R.id.btnshare).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND.
        Intent share = sm.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        main.findViewById(R.id.btnrate).performClick();
        assertEquals(Intent.ACTION_VIEW, sm.getNextStartedActivity().getAction());
        main.findViewById(R.id.btnpp).performClick();
        Intent pp = sm.getNextStartedActivity();
        assertEquals(SYLAZA_PrivacyPage.class.getName(), pp.getComponent().getClassName());

        SYLAZA_PrivacyPage page = Robolectric.buildActivity(SYLAZA_PrivacyPage.class, pp).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        // Strips the asset URL prefix so the same file can be opened from the app's assets.
        String asset = url.replace("file:///android_asset/", "");
        // The \A delimiter, start of input, makes Scanner return the whole stream as one token.
        String html = new Scanner(page.getAssets().open(asset)).useDelimiter("\\A").next();
        assertTrue(html.contains(page.getString(R.string.app_name)));
    }
}
