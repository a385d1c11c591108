/*
 * Checks the manifest wiring through Robolectric's package manager: the application class, the
 * launcher activity, the number of declared activities and that each one extends
 * AppCompatActivity. It also checks that a screen builds without a support action bar.
 */
package sylaza.autocut.past;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sylaza.autocut.past.ActivityFol.SYLAZA_PrivacyPage;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_ManifestTest {

    @Test
    public void launcherIsSplashAndEveryScreenIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SYLAZA_BaseApp);
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        assertEquals("sylaza.autocut.past.SplashFol.SYLAZA_SplashPage", launch.getComponent().getClassName());
        ActivityInfo[] activities = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Adding or removing an activity in the manifest means changing this count of twelve.
        assertEquals(12, activities.length);
        for (ActivityInfo info : activities) {
            // Class.forName also fails the test if a declared activity name has no class.
            assertTrue(AppCompatActivity.class.isAssignableFrom(Class.forName(info.name)));
        }
    }

    @Test
    public void screensDrawTheirOwnHeaderWithoutActionBar() {
        AppCompatActivity page = Robolectric.buildActivity(SYLAZA_PrivacyPage.class).setup().get();
        // Null means the page has no support action bar, so any header is part of its own views.
        assertNull(page.getSupportActionBar());
    }
}
