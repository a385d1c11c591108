/*
 * Lets the user rotate and crop the shared SYLAZA_MainActivity.mainBitmap before drawing. Once
 * layout is done, the shared image is resized to the crop view and kept in uncroppedBitmap. Crop
 * and skip both go through a loaded interstitial first and continue when it closes, and a
 * RESULT_OK from the drawing page is passed up so that this page closes too.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import sylaza.autocut.past.R;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

/**
 * Crop step: the crop result replaces SYLAZA_MainActivity.mainBitmap, and then the drawing page
 * is opened. It may be preceded by an interstitial ad.
 */
public class SYLAZA_CropPage extends AppCompatActivity {

    CropImageView cropImageView;
    ImageView btnback, btnnext, btnrotate, btncrop;
    Context cn = this;
    TextView settitle;
    /**
     * Request code for the drawing page; only a RESULT_OK under this code closes this page.
     */
    private final static int REQ_SHAPE = 10;
    /**
     * Replaced by loadInterstitial after each shown ad; isLoaded decides whether a tap goes
     * through the ad first.
     */
    InterstitialAd interstitialAd;
    // The resized image as shown, which skip hands on even after an earlier crop.
    Bitmap uncroppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_crop_page);
        init();
        resize();
        click();
        loadInterstitial();

        // Posted so that it runs after layout, when cropImageView has a real width and height to
        // resize to.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                SYLAZA_MainActivity.mainBitmap = SYLAZA_MyUtils.getBitmapResize(cn, SYLAZA_MainActivity.mainBitmap,
                        cropImageView.getWidth(), cropImageView.getHeight());
                if (SYLAZA_MainActivity.mainBitmap == null) {
                    SYLAZA_MyUtils.Toast(cn, "Please select another image");
                    finish();
                    return;
                }
                uncroppedBitmap = SYLAZA_MainActivity.mainBitmap;
                cropImageView.setImageBitmap(SYLAZA_MainActivity.mainBitmap);
            }
        });

        // Fires after getCroppedImageAsync; the cropped bitmap becomes the shared image that the
        // drawing page reads.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                SYLAZA_MainActivity.mainBitmap = result.getBitmap();
                nextJump();
            }
        });
    }

    /**
     * Opened for a result so that Next on the drawing page also closes this page.
     */
    void nextJump() {
        startActivityForResult(new Intent(cn, SYLAZA_AutoBlurPage.class), REQ_SHAPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as back, leaves this page open with its current crop state.
        if (requestCode == REQ_SHAPE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    void click() {
        btnrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap turns the image a further 90 degrees.
                cropImageView.rotateImage(90);
            }
        });
        btncrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    // The crop waits until the ad is closed, and then a new ad is loaded for the
                    // next tap.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            cropImageView.getCroppedImageAsync();
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    cropImageView.getCroppedImageAsync();
                }
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restoring here matters because a crop followed by back from the drawing page
                // leaves the cropped image in the shared field.
                if (uncroppedBitmap != null)
                    SYLAZA_MainActivity.mainBitmap = uncroppedBitmap;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            nextJump();
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    nextJump();
                }
            }
        });
    }

    void init() {
        cropImageView = findViewById(R.id.cropView);
        btnrotate = findViewById(R.id.btnrotate);
        btncrop = findViewById(R.id.btncrop);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        settitle = findViewById(R.id.settitle);
        settitle.setText("      Cropping");
        btnnext.setImageResource(R.drawable.z_skip);
    }

    void resize() {
        LinearLayout.LayoutParams param_btnback = SYLAZA_MyUtils.getParamsLSquare(cn, 60);
        btnback.setLayoutParams(param_btnback);
        LinearLayout.LayoutParams param_btnnext = SYLAZA_MyUtils.getParamsL(cn, 130, 60);
        btnnext.setLayoutParams(param_btnnext);
        LinearLayout.LayoutParams param_btns = SYLAZA_MyUtils.getParamsL(cn, 140, 164);
        btncrop.setLayoutParams(param_btns);
        btnrotate.setLayoutParams(param_btns);
    }

    /**
     * Creates a new ad object on every call and requests an ad only when
     * SYLAZA_SplashPage.isfromplay is set. Otherwise isLoaded stays false and both buttons go
     * straight on without an ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (SYLAZA_SplashPage.isfromplay){
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
