/*
 * Home screen that lists the background categories held by SYLAZA_SplashPage.allcollection and
 * sends the user on to SYLAZA_SelectGalCam with a chosen background path. A background can come
 * from three routes: a download finished by the category list's adapter, a path returned by
 * SYLAZA_SingleCategory, or an image picked from the gallery. Each route writes the static
 * mainBgpath and then starts SYLAZA_SelectGalCam. The gallery and creations buttons show the
 * interstitial first when it has loaded and carry on in onAdClosed. onCreate calls init before
 * resize and click because both use the views that init looks up.
 */
package sylaza.autocut.past.ActivityFol;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import sylaza.autocut.past.AdFolder.SYLAZA_Snap;
import sylaza.autocut.past.AdFolder.SYLAZA_SnapAdapter;
import sylaza.autocut.past.InterfaceFol.OnSnapAdItem;
import sylaza.autocut.past.ModelFol.BackGroundModel;
import sylaza.autocut.past.R;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.SYLAZA_MyCreationList;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_MainActivity extends AppCompatActivity {

    public static final String ORIENTATION = "orientation";

    /**
     * Context used by the anonymous listeners below for toasts, permission checks and launches.
     */
    Context cn=this;
    ImageView btngallery,btnmycreation,btnmenu,btnshare,btnrate,btnpp;
    RecyclerView recyclerView;
    LinearLayout laylower,layprogress;
    TextView setprogress;
    /**
     * Replaced by a fresh instance on every loadInterstitial call, so a listener set on the old ad
     * does not carry over to the new one.
     */
    InterstitialAd interstitialAd;
    private boolean mHorizontal;

    /**
     * Checked when the screen starts and again before the gallery and creations buttons act.
     */
    String[] permission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request codes that onActivityResult uses to tell the two results apart, so they must differ.
     */
    private int Req_SingleCat=10;
    private int Req_Image=11;
    /**
     * Static bitmap shared with SYLAZA_SelectGalCam, which fills it before cropping; nothing in
     * this class assigns it.
     */
    public static Bitmap mainBitmap;
    /**
     * Background path that the next pages read; set just before SYLAZA_SelectGalCam is started
     * on each route here.
     */
    public static String mainBgpath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_activity_main);

        //Fullscreen Ad
        loadInterstitial();

        // getExternalFilesDir gives null when shared storage is not available.
        Log.e("AAA",String.valueOf(getExternalFilesDir("")));
        init();
        resize();
        click();

        // The result is ignored here; the gallery and creations buttons call the check again and
        // go on only when it returns true.
        SYLAZA_MyUtils.checkPermission(cn,permission);


        SYLAZA_SnapAdapter snapAdapter=new SYLAZA_SnapAdapter(cn, new OnSnapAdItem() {
            @Override
            public void OnMoreItemClick(int pos, String title) {
                // pos indexes allcollection in the same order the loop below adds snaps, so a row
                // and its model line up.
                BackGroundModel model=SYLAZA_SplashPage.allcollection.get(pos);


                // Launched for a result so that the "path" it returns is handled in
                // onActivityResult under Req_SingleCat.
                startActivityForResult(
                        new Intent(cn,SYLAZA_SingleCategory.class)
                                .putExtra("model",model),Req_SingleCat
                );

            }

            @Override
            public void onItemClick(String imgpath) {

            }

            @Override
            public void onCategoryItemDownload(Boolean status, File file) {
                // Runs on both success and failure, so the overlay always closes and the next
                // download starts from "0".
                layprogress.setVisibility(View.GONE);
                setprogress.setText("0");
                if (status) {
                    SYLAZA_MyUtils.Toast(cn,"Donwloaded : "+file.getAbsolutePath());
                    mainBgpath = file.getAbsolutePath();
                    cn.startActivity(new Intent(cn, SYLAZA_SelectGalCam.class));
                }else {
                    SYLAZA_MyUtils.Toast(cn,"Download fail");
                }
            }

            @Override
            public void onCategoryItemDownloadProgress(int progress) {
                // A progress of 42, for example, shows as "42 %".
                setprogress.setText(progress + " %");
            }
        });


        // Adds one snap per category, start-aligned, with its title and backgrounds; an empty
        // allcollection gives an empty list.
        for (int i = 0; i <SYLAZA_SplashPage.allcollection.size() ; i++) {
            BackGroundModel model=SYLAZA_SplashPage.allcollection.get(i);
            snapAdapter.addSnap(new SYLAZA_Snap(Gravity.START,model.getCategory(),model.getAllbackground()));
        }



        recyclerView.setAdapter(snapAdapter);


    }

    void click(){

        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless permission is granted; when the ad is ready the picker
                // opens only after the ad closes, and otherwise it opens at once.
                if (SYLAZA_MyUtils.checkPermission(cn,permission) ){

                    if (interstitialAd.isLoaded()) {
                        interstitialAd
                                .setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        SYLAZA_MyUtils.pickImagefromGallery(SYLAZA_MainActivity.this,Req_Image);
                                        // A shown interstitial is not shown again, so a new one is
                                        // built and loaded for the next click.
                                        loadInterstitial();
                                    }
                                });
                        interstitialAd.show();
                    } else {
                        SYLAZA_MyUtils.pickImagefromGallery(SYLAZA_MainActivity.this,Req_Image);
                    }
                }


            }
        });
        btnmycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the gallery button, but it opens the creations list instead of the
                // picker.
                if (SYLAZA_MyUtils.checkPermission(cn,permission) ){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd
                                .setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        startActivity(new Intent(cn,SYLAZA_MyCreationList.class));
                                        loadInterstitial();
                                    }
                                });
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(cn,SYLAZA_MyCreationList.class));
                    }
                }

            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SYLAZA_MyUtils.share(cn);
            }
        });
        btnrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SYLAZA_MyUtils.rate(cn);
            }
        });
        btnpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(cn, SYLAZA_PrivacyPage.class));
            }
        });

        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share button's visibility stands for the state of all three sub-buttons,
                // since setsubmenu always changes them together.
                if (btnshare.getVisibility()==View.VISIBLE){
                    setsubmenu(View.INVISIBLE);
                    btnmenu.setImageResource(R.drawable.menu);
                }else {
                    setsubmenu(View.VISIBLE);
                    btnmenu.setImageResource(R.drawable.menu_h);
                }
            }
        });

        // An empty listener makes the progress overlay clickable, so taps on it during a download
        // are taken by the overlay itself.
        layprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * mode is a View visibility constant such as View.VISIBLE or View.INVISIBLE.
     */
    void setsubmenu(int mode){
        btnshare.setVisibility(mode);
        btnrate.setVisibility(mode);
        btnpp.setVisibility(mode);
    }

    void init(){
        btngallery=findViewById(R.id.btngallery);
        btnmycreation=findViewById(R.id.btnmycreation);
        btnmenu=findViewById(R.id.btnmenu);
        btnshare=findViewById(R.id.btnshare);
        btnrate=findViewById(R.id.btnrate);
        btnpp=findViewById(R.id.btnpp);
        recyclerView=findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SYLAZA_MainActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        layprogress=findViewById(R.id.layprogress);
        setprogress=findViewById(R.id.setprogress);

        laylower=findViewById(R.id.laylower);
        // The overlay stays hidden until a download reports progress or ends.
        layprogress.setVisibility(View.GONE);
    }

    void resize(){
        // Sizes are given in the units SYLAZA_MyUtils.getParamsL takes, for example a 230 by 260
        // box for each main button.
        LinearLayout.LayoutParams lp=SYLAZA_MyUtils.getParamsL(cn,230,260);
        btngallery.setLayoutParams(lp);
        btnmycreation.setLayoutParams(lp);

        // The lower panel is sized 1080 by 401 in the same units as the buttons.
        LinearLayout.LayoutParams lptab=SYLAZA_MyUtils.getParamsL(cn,1080,401);
        laylower.setLayoutParams(lptab);

        LinearLayout.LayoutParams lpmenu=SYLAZA_MyUtils.getParamsL(cn,62,60);
        btnmenu.setLayoutParams(lpmenu);
        btnshare.setLayoutParams(lpmenu);
        btnrate.setLayoutParams(lpmenu);
        btnpp.setLayoutParams(lpmenu);
      }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled category page or picker leaves the screen
        // unchanged.
        if (requestCode==Req_SingleCat && resultCode==RESULT_OK){
            if (data!=null){
                String path=data.getStringExtra("path");
                SYLAZA_MyUtils.Toast(cn,"Donwloaded : "+path);
                mainBgpath = path;
                cn.startActivity(new Intent(cn, SYLAZA_SelectGalCam.class));
            }
        }else if(requestCode==Req_Image && resultCode==RESULT_OK){
            if (data!=null){
                try {
                    // If the URI cannot be turned into a path, the exception is caught and the
                    // user is asked for another image without moving on.
                    String path = SYLAZA_MyUtils.getRealPathFromURI(this,data.getData());
                    mainBgpath = path;
                    cn.startActivity(new Intent(cn, SYLAZA_SelectGalCam.class));
                }catch (Exception e){
                    SYLAZA_MyUtils.Toast(cn,"Please Select other Image");
                }
            }
        }
    }

    // Load InterstitialAd
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        // When isfromplay is false no ad request is made, isLoaded stays false, and both buttons
        // go straight to their targets.
        if (SYLAZA_SplashPage.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

        }

    }

}
