/*
 * Shows the privacy page bundled in the app's assets in a WebView. A "Loading..." dialog appears
 * when each page starts loading and is dismissed when it finishes.
 */
package sylaza.autocut.past.ActivityFol;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import sylaza.autocut.past.R;

public class SYLAZA_PrivacyPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_privacy_page);

        WebView v = findViewById(R.id.web);
        final ProgressDialog p = new ProgressDialog(this);
        p.setMessage("Loading...");

        // The dialog is driven only by these two callbacks, so each page start is matched by a
        // finish that closes it.
        v.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                p.show();
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                p.dismiss();
                super.onPageFinished(view, url);
            }
        });
        v.loadUrl("file:///android_asset/privacy.html");

    }
}
