/*
 * Tests the splash screen: the category fetch from a BackgroundsServer, what happens when the
 * fetch fails, and the consent flow in the EEA. setUp serves stubs/server-data on a reported port,
 * points sylaza.api.url at it and empties the static allcollection and ConsentSDK.Builder.dialog.
 * tearDown stops the server and clears the property. awaitStart() polls for up to 500 rounds of 20
 * ms for the next started activity and asserts that it is SYLAZA_MainActivity. The locale
 * qualifiers set the region: en-rUS lies outside the EEA and de-rDE inside.
 */
package sylaza.autocut.past.SplashFol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackgroundsServer;
import sylaza.autocut.past.ActivityFol.SYLAZA_MainActivity;
import sylaza.autocut.past.ModelFol.BackGroundModel;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_SplashPageTest {
    HttpServer server;
    /**
     * The server root with a trailing slash; expected image URLs are built from it.
     */
    String base;

    @Before
    public void setUp() throws Exception {
        server = BackgroundsServer.start(new File("stubs/server-data"), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("sylaza.api.url", base + "getvideostatus.php");
        // allcollection is static and survives between tests, so each test starts it empty.
        SYLAZA_SplashPage.allcollection.clear();
        // The static dialog holds the last consent dialog; nulling it lets a test tell whether a
        // new one was shown.
        ConsentSDK.Builder.dialog = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("sylaza.api.url");
    }

    SYLAZA_SplashPage launch() {
        return Robolectric.buildActivity(SYLAZA_SplashPage.class).setup().get();
    }

    Intent awaitStart() throws InterruptedException {
        Intent next = null;
        // Stops at the first started activity; each miss sleeps 20 ms so the fetch thread can post
        // back.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull("home screen not started", next);
        assertEquals(SYLAZA_MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void fetchesEveryCategoryInOrderWithoutConsentOutsideEea() throws Exception {
        SYLAZA_SplashPage page = launch();
        awaitStart();
        assertTrue(page.isFinishing());
        ArrayList<BackGroundModel> all = SYLAZA_SplashPage.allcollection;
        String[] cats = {"city", "nature", "sunset"};
        assertEquals(cats.length, all.size());
        for (int i = 0; i < cats.length; i++) {
            String c = base + cats[i] + "/";
            // Each category sits under base/<name>/; for city the expected category is base +
            // "city/cat_city.png".
            assertEquals(c + "cat_" + cats[i] + ".png", all.get(i).getCategory());
            // The backgrounds for city are bg_city1.png then bg_city2.png, in that order.
            assertEquals(Arrays.asList(c + "bg_" + cats[i] + "1.png", c + "bg_" + cats[i] + "2.png"), all.get(i).getAllbackground());
        }
        assertFalse(ShadowToast.showedToast("Error"));
        // The US region is outside the EEA, so no consent dialog is built.
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void serverErrorOrDownToastsErrorAndOpensEmptyHome() throws Exception {
        // Two failing sources: a server with an empty data folder, and one stopped right after it
        // starts.
        File empty = Files.createTempDirectory("nocats").toFile();
        HttpServer noCategories = BackgroundsServer.start(empty, 0);
        HttpServer down = BackgroundsServer.start(empty, 0);
        down.stop(0);
        for (HttpServer s : new HttpServer[]{noCategories, down}) {
            System.setProperty("sylaza.api.url",
                    "http://127.0.0.1:" + s.getAddress().getPort() + "/getvideostatus.php");
            // A stale entry is added before each launch, so an empty list afterwards shows the
            // failure clears it.
            SYLAZA_SplashPage.allcollection.add(new BackGroundModel("old_x.png", new ArrayList<String>()));
            // Reset so showedToast sees only the toasts from this launch.
            ShadowToast.reset();
            launch();
            awaitStart();
            assertTrue(ShadowToast.showedToast("Error"));
            assertTrue(SYLAZA_SplashPage.allcollection.isEmpty());
        }
        // down was already stopped; only noCategories is still running.
        noCategories.stop(0);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withoutNetworkGoesStraightOnWithoutConsent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the next screen is checked right after setup, with
        // no idling.
        shadowOf(cm).setActiveNetworkInfo(null);
        SYLAZA_SplashPage page = launch();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(page.isFinishing());
        // Even in Germany, no consent dialog is shown while offline.
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentAskedInEeaOnFirstLaunchOnlyAndHomeWaitsForTheAnswer() throws Exception {
        SYLAZA_SplashPage page = launch();
        AlertDialog dialog = ConsentSDK.Builder.dialog;
        assertTrue(dialog.isShowing());
        // About half a second of idling gives the fetch time; nothing started yet shows the home
        // screen waits for consent.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(page.isFinishing());
        // A negative answer still records isDone in the consentpreff preferences.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("consentpreff", 0)
                .getBoolean("isDone", false));
        awaitStart();
        assertEquals(3, SYLAZA_SplashPage.allcollection.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Only one home start follows the answer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ConsentSDK.Builder.dialog = null;
        // With isDone saved, a second launch asks for no consent.
        launch();
        assertNull(ConsentSDK.Builder.dialog);
        awaitStart();
    }
}
