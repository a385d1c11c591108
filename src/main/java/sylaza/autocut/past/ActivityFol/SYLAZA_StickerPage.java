/*
 * Lists the files in the "sticker" assets folder in a three-column grid and, when one is tapped,
 * returns the adapter's path for it in a "path" extra with RESULT_OK. onCreate runs init, resize
 * and loadBanner first, so the views exist before the asset list is read and the adapter is built
 * from it.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import sylaza.autocut.past.AdFolder.SYLAZA_Ad_Sticker;
import sylaza.autocut.past.R;
import sylaza.autocut.past.SYLAZA_RVGridSpacing;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_StickerPage extends AppCompatActivity {
    Context cn = this;
    ImageView btnback, btnnext;
    TextView settitle;
    RecyclerView recyclerView;
    SYLAZA_Ad_Sticker ad_sticker;
    String[] asticker;

    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_sticker_page);
        init();
        resize();
        loadBanner();
        try {
            // AssetManager.list gives bare names without the folder prefix, and the adapter
            // receives this array as is.
            asticker = SYLAZA_StickerPage.this.getAssets().list("sticker");
        } catch (IOException e) {
            e.printStackTrace();
            SYLAZA_MyUtils.Toast(cn, "Sticker Issue");
            // On a listing failure the user sees a toast and the activity is asked to close.
            finish();

        }
        ad_sticker = new SYLAZA_Ad_Sticker(cn, asticker, new SYLAZA_Ad_Sticker.OnMyStickerClick() {
            @Override
            public void OnClick(int pos, String Path) {

                Intent intent = new Intent();
                // The string is whatever the adapter passes to OnClick, and it is returned to the
                // caller unchanged.
                intent.putExtra("path", Path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        recyclerView.setAdapter(ad_sticker);
    }

    void init() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With a 1080-pixel reference width, a 1080 px screen gives 22 (22.5 truncated) and a 1440
        // px screen gives 30.
        int spacing = (int) (cn.getResources().getDisplayMetrics().widthPixels * 22.5f / 1080.0f);

        SYLAZA_RVGridSpacing itemDecoration = new SYLAZA_RVGridSpacing(3, spacing, true);
        recyclerView.addItemDecoration(itemDecoration);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        settitle = findViewById(R.id.settitle);
        // Title text and back handling are set here rather than in a separate click method, so
        // init must run before resize, which reads btnback and btnnext.
        settitle.setText("Sticker");
        btnnext.setVisibility(View.INVISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void resize() {
        LinearLayout.LayoutParams pm = SYLAZA_MyUtils.getParamsLSquare(cn,
                60);
        btnback.setLayoutParams(pm);
        // Both buttons receive the same LayoutParams instance.
        btnnext.setLayoutParams(pm);
    }
    private void loadBanner() {
        adView = findViewById(R.id.adView);

        // An ad is requested only when the splash page's static flag is true.
        if (SYLAZA_SplashPage.isfromplay) {

            AdRequest adRequest = ConsentSDK.getAdRequest(SYLAZA_StickerPage.this);
            adView.loadAd(adRequest);
        }
    }
}
