/*
 * Sets the sylaza.api.url system property to getvideostatus.php on a BackgroundsServer that serves
 * stubs/server-data, then builds the activity named by the package's launch intent. For 500 rounds
 * it idles the main looper. Each time the application records a started activity with a component,
 * it builds and sets up that screen; otherwise it sleeps 20 ms so background work can post back.
 * It then lists the categories in the splash page's static allcollection, draws the last screen's
 * decor view into a bitmap and writes it as a PNG.
 */
package sylaza.autocut.past;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackgroundsServer;
import sylaza.autocut.past.ModelFol.BackGroundModel;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;

/**
 * Starts the app in its host, as the README says: Robolectric launches the manifest's launcher
 * activity with the backgrounds server stand-in on 127.0.0.1, follows each screen it opens, then
 * prints the open screen with its categories and saves its picture to target/start-screen.png.
 * Not one of the tests: run it with -Dtest=SYLAZA_Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SYLAZA_Start {

    @Test
    public void start() throws Exception {
        // Port 0 is passed, and the URL below is built from the port the server reports.
        HttpServer server = BackgroundsServer.start(new File("stubs/server-data"), 0);
        // The property is set before any activity is built, so the first screen already sees it.
        System.setProperty("sylaza.api.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/getvideostatus.php");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The loop always runs all 500 rounds, even after the last screen opens, which means up to
        // 10 s of sleeping.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are not followed.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } else {
                Thread.sleep(20);
            }
        }
        System.out.println("Open screen: " + screen.getClass().getSimpleName());
        // allcollection is static, so it is still filled after the splash page has finished.
        for (BackGroundModel model : SYLAZA_SplashPage.allcollection) {
            System.out.println("Category: " + model.getCategory() + " (" + model.getAllbackground().size() + " backgrounds)");
        }
        View root = screen.getWindow().getDecorView();
        // The size comes from the w411dp-h891dp-xxhdpi qualifiers, and NATIVE graphics mode makes
        // draw() produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // Stops the server with no delay once the picture is saved.
        server.stop(0);
    }
}
