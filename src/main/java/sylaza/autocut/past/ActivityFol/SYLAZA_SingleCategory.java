/*
 * Shows a two-column grid of the backgrounds in the BackGroundModel passed in the launching
 * Intent. When one is tapped, it downloads that background and returns the local file to the
 * caller. onCreate reads the model, then init finds the views and sets up the grid, click and
 * resize work on the buttons init found, loadBanner may request an ad, and the adapter is attached
 * last. A tap hands the URL to AsyncDownloadFile, which ends the activity with RESULT_OK and a
 * "path" extra holding the file's absolute path, or with RESULT_CANCELED after a "Fail" toast.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.io.File;

import sylaza.autocut.past.AdFolder.SYLAZA_Ad_SingleCat;
import sylaza.autocut.past.AsyncFol.AsyncDownloadFile;
import sylaza.autocut.past.InterfaceFol.OnMyBgClick;
import sylaza.autocut.past.ModelFol.BackGroundModel;
import sylaza.autocut.past.R;
import sylaza.autocut.past.SYLAZA_RVGridSpacing;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_SingleCategory extends AppCompatActivity {
    Context cn = this;
    ImageView btnback, btnnext;
    RecyclerView recyclerView;
    BackGroundModel backGroundModel;
    TextView settitle;
    LinearLayout layprogress;
    TextView setprogress;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_single_category);
        // The caller must put a BackGroundModel under "model", because it is dereferenced without
        // a null check when the adapter is built below.
        backGroundModel = (BackGroundModel) getIntent().getSerializableExtra("model");
        // init must run before click and resize, since both read btnback and init is what assigns
        // it.
        init();
        click();
        resize();
        loadBanner();
        settitle.setText("Category");
        SYLAZA_Ad_SingleCat backGroundAdapter = new SYLAZA_Ad_SingleCat(cn,
                backGroundModel.getAllbackground(), new OnMyBgClick() {
            @Override
            public void onClick(int pos, String path) {

                SYLAZA_MyUtils.Toast(cn, "Please Wait...");
                // The file name is the text between the last underscore and the last dot, so
                // ".../bg_12.png" gives "12"; with no underscore, lastIndexOf returns -1 and the
                // name starts at index 0.
                String filename = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));

                Log.e("AAA", "Selected Link : " + path);
                Log.e("AAA", "Selected File Name : " + filename);

                new AsyncDownloadFile(path, cn.getResources().getString(R.string.app_name), filename,
                        new AsyncDownloadFile.OnFinish() {
                    @Override
                    public void finished(Boolean isDownloaded, File file) {
                        if (isDownloaded) {
                            Intent intent = new Intent();
                            intent.putExtra("path",file.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            SYLAZA_MyUtils.Toast(cn, "Fail");
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                        // Runs on both outcomes, after finish() has already been requested, and
                        // resets the percentage and hides the progress row.
                        setprogress.setText("0");
                        layprogress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgressUpdate(int p) {
                        Log.e("AAA", "Progress : " + p);
                        // Shows the raw value with a percent sign, so 45 becomes "45 %".
                        setprogress.setText(p + " %");
                    }
                }).execute();
            }
        });

        recyclerView.setAdapter(backGroundAdapter);

    }

    void click() {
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
    }

    void init() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 2);

        // Spacing scales with screen width against a 1080-pixel reference: a 1080 px screen gives
        // 33, and a 720 px screen gives 22 after truncation.
        int spacing = (int) (cn.getResources().getDisplayMetrics().widthPixels * 33.33f / 1080.0f);

        SYLAZA_RVGridSpacing itemDecoration = new SYLAZA_RVGridSpacing(2, spacing, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        // INVISIBLE rather than GONE, so the button still takes up its space in the title row.
        btnnext.setVisibility(View.INVISIBLE);
        layprogress = findViewById(R.id.layprogress);

        setprogress = findViewById(R.id.setprogress);
        settitle = findViewById(R.id.settitle);
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);

        // An ad is requested only when this static flag from the splash page is true; otherwise
        // the banner view gets no request.
        if (SYLAZA_SplashPage.isfromplay) {

            AdRequest adRequest = ConsentSDK.getAdRequest(SYLAZA_SingleCategory.this);
            adView.loadAd(adRequest);
        }
    }
}
