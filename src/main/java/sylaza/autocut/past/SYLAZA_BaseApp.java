/*
 * Application subclass whose startup only runs the default framework initialisation.
 */
package sylaza.autocut.past;

import android.app.Application;

public class SYLAZA_BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


    }
}
