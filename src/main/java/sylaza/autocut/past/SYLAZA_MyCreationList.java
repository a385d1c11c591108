/*
 * Shows the files saved in a folder named after the app on external storage as a two-column grid,
 * and opens a detail screen for the tapped file. onCreate sets up the window, the views and the
 * banner once. onResume then rereads the folder every time the screen returns, so files added
 * meanwhile show up, and builds a fresh adapter around the sorted list. A tap passes the file's
 * absolute path to the next screen under the extra key "path".
 */
package sylaza.autocut.past;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.ArrayList;
import java.util.Arrays;

import sylaza.autocut.past.ActivityFol.SYLAZA_MyCreationPage;
import sylaza.autocut.past.AdFolder.SYLAZA_Ad_Creation;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_MyCreationList extends AppCompatActivity {

    ImageView btnback, btnnext;
    TextView settitle;
    Context cn=this;
    RecyclerView recyclerView;
    File mainFile;
    /**
     * Replaced wholesale in onResume; it starts empty so the field is never null before the first
     * load.
     */
    ArrayList<File> allfile = new ArrayList<>();
    AdView adView;
    SYLAZA_Ad_Creation adCreation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_my_creation_list);
        init();
        loadBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainFile = new File(Environment.getExternalStorageDirectory() + "/" + cn.getResources().getString(R.string.app_name));
        File[] allfiles = mainFile.listFiles();
        // listFiles returns null when the folder is missing or cannot be listed. An existing but
        // empty folder gives an empty array and reaches the else branch, which shows an empty
        // grid.
        if (allfiles == null) {
            SYLAZA_MyUtils.Toast(cn, "No Images");
            finish();
        } else {
            allfile = new ArrayList<>(Arrays.asList(allfiles));
            SYLAZA_MyUtils.sortArray(allfile);
            Log.e("AAA", "Total Images : " + allfile.size());
            adCreation = new SYLAZA_Ad_Creation(cn, allfile, new SYLAZA_Ad_Creation.OnMyItemClick() {
                @Override
                public void OnClick(int pos, File file) {
                    SYLAZA_MyUtils.Toast(cn, file.getAbsolutePath());
                    startActivity(new Intent(cn, SYLAZA_MyCreationPage.class)
                            .putExtra("path", file.getAbsolutePath()));

                }
            });
            recyclerView.setAdapter(adCreation);

        }

    }

    void init() {
        recyclerView = findViewById(R.id.recyclerView);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        btnnext.setVisibility(View.INVISIBLE);
        settitle = findViewById(R.id.settitle);
        settitle.setText("Creation");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing scales with screen width against a 1080-pixel reference: a 1080 px wide screen
        // gives 33 and a 720 px screen gives 22, with integer division dropping any fraction.
        int px = (cn.getResources().getDisplayMetrics().widthPixels * 33) / 1080;
        SYLAZA_RVGridSpacing itemDecoration = new SYLAZA_RVGridSpacing(2, px, true);
        recyclerView.addItemDecoration(itemDecoration);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both header buttons share this one params object, sized by the utility from the value
        // 60.
        LinearLayout.LayoutParams params = SYLAZA_MyUtils.getParamsLSquare(cn, 60);

        btnback.setLayoutParams(params);
        btnnext.setLayoutParams(params);
        btnnext.setVisibility(View.INVISIBLE);

    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // The banner is requested only when the splash screen has set this static flag; otherwise
        // the view stays without an ad.
        if (SYLAZA_SplashPage.isfromplay) {
            AdRequest adRequest = ConsentSDK.getAdRequest(SYLAZA_MyCreationList.this);
            adView.loadAd(adRequest);
        }
    }
}
