/*
 * Gets the subject image from the gallery or the camera and stores it in
 * SYLAZA_MainActivity.mainBitmap. It then has the image cropped in SYLAZA_CropPage and hands over
 * to SYLAZA_CutImagePage. On the gallery route a URI becomes a path, the path is decoded and the
 * crop page gets the path as an extra. On the camera route the capture goes into a fixed
 * picture.jpg in a folder named after the app, Glide loads it, the file is deleted, and the crop
 * page opens without a path. photoFile links launching the capture, saving state and back
 * handling.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

import sylaza.autocut.past.R;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.UtilsFol.SYLAZA_ImageUtils;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_SelectGalCam extends AppCompatActivity {

    Context cn=this;
    ImageView btngallery,btncamera,btnback,btnnext;

    TextView settitle;
    RelativeLayout laygallery,laycamera;
    AdView adView;

    /**
     * Request codes that onActivityResult uses to tell gallery, capture and crop results apart.
     */
    private int Req_Image=101;
    private int Req_Image_Capture=102;
    private int Req_Crop=103;

    String currentPhotoPath;
    /**
     * Capture target file; it is written to the saved state and restored in onCreate so it
     * survives this activity being recreated while the camera is open.
     */
    File photoFile=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_select_gal_cam);
        // The camera may outlast this activity; its capture path comes back with the saved state.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }

        init();
        click();
        resize();
        loadBanner();

    }

    void click(){
        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    SYLAZA_MyUtils.pickImagefromGallery(SYLAZA_SelectGalCam.this,Req_Image);
            }
        });
        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending capture path is saved, under the "photoFile" key that onCreate reads.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {
        // Deletes any capture file still on disk so leaving this page does not leave picture.jpg
        // behind.
        if (photoFile != null) {
            photoFile.delete();
        }
        super.onBackPressed();
    }


    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // The name is fixed, so each capture reuses the same file in external storage under a
            // folder named after the app.
            photoFile = new File(Environment.getExternalStorageDirectory() + "/" +
                    getResources().getString(R.string.app_name), "picture.jpg");
            try {
                // mkdirs creates the app folder if needed, and createNewFile leaves an existing
                // file as it is; an IOException is only logged and the launch still goes ahead.
                photoFile.getParentFile().mkdirs();
                photoFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        if (photoFile != null) {
                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                                            ? FileProvider.getUriForFile(cn, getPackageName() + ".fileprovider", photoFile)
                                            : Uri.fromFile(photoFile));
                            startActivityForResult(pictureIntent, Req_Image_Capture);
                        }
                    }catch (Exception r){

                        Log.e("AAA","Camera : "+r.toString());

                        SYLAZA_MyUtils.Toast(cn,"Camera Issue Select from Gallery");
                    }

                }
            }
        }
    }
    /**
     * File.createTempFile puts random characters between the prefix and ".jpg", so each call makes
     * a new, unique file in the app's own pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_tmp_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==Req_Image && resultCode==RESULT_OK){
            if (data!=null){
                try {
                    String path = SYLAZA_MyUtils.getRealPathFromURI(this,data.getData());
                    // The bitmap is decoded before cropping, so a path that cannot be read fails
                    // here and the crop page never opens.
                    SYLAZA_MainActivity.mainBitmap = SYLAZA_ImageUtils.decodeBitmapFromFile(path);

                    startActivityForResult(new Intent(cn,SYLAZA_CropPage.class)
                                    .putExtra("path",path)
                            ,Req_Crop);

                }catch (Exception e){
                    e.printStackTrace();
                    SYLAZA_MyUtils.Toast(cn,"Please Select Another Image");
                }
            }
        }else if (requestCode==Req_Crop && resultCode==RESULT_OK){
            // Goes on only if a bitmap is present, and finishes so that going back from the cut
            // page skips this screen.
            if (SYLAZA_MainActivity.mainBitmap !=null){
                startActivity(new Intent(cn,SYLAZA_CutImagePage.class));
                finish();
            }else {
                SYLAZA_MyUtils.Toast(cn,"Image Issue");
            }
        }else if (requestCode==Req_Image_Capture && resultCode==RESULT_OK){
            // Both caches off so the reused picture.jpg is read fresh and not served from an
            // earlier capture.
            Glide.with(cn)
                    .asBitmap()
                    .load(photoFile.getAbsolutePath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The loaded bitmap is kept in the shared static; picture.jpg is then
                            // deleted because the capture now exists only in memory.
                            SYLAZA_MainActivity.mainBitmap = Bitmap.createBitmap(resource);
                            if (photoFile!=null){
                                photoFile.delete();
                            }
                            // Unlike the gallery route, no "path" extra is sent, since the capture
                            // file has already been deleted.
                            startActivityForResult(new Intent(cn,SYLAZA_CropPage.class),Req_Crop);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    void init(){
        btngallery=findViewById(R.id.btngallery);
        btncamera=findViewById(R.id.btncamera);
        btnback=findViewById(R.id.btnback);
        btnnext=findViewById(R.id.btnnext);
        settitle=findViewById(R.id.settitle);
        settitle.setText("Choose Image");

        // Hidden because moving on happens through the pick and crop results, not through this
        // button.
        btnnext.setVisibility(View.INVISIBLE);

        laygallery=findViewById(R.id.laygallery);
        laycamera=findViewById(R.id.laycamera);
    }

    void resize(){
            LinearLayout.LayoutParams lp= SYLAZA_MyUtils.getParamsLSquare(cn,60);
            btnback.setLayoutParams(lp);
            btnnext.setLayoutParams(lp);

            // The gallery and camera cards share a 961 by 421 size, and their buttons share 190 by
            // 360.
            LinearLayout.LayoutParams lpcard= SYLAZA_MyUtils.getParamsL(cn,961,421);
            laygallery.setLayoutParams(lpcard);
            laycamera.setLayoutParams(lpcard);


            LinearLayout.LayoutParams lpbtncard= SYLAZA_MyUtils.getParamsL(cn,190,360);
            btngallery.setLayoutParams(lpbtncard);
            btncamera.setLayoutParams(lpbtncard);

    }
    private void loadBanner() {


        adView = findViewById(R.id.adView);

        // The banner loads only when isfromplay is true; otherwise the ad view stays empty.
        if (SYLAZA_SplashPage.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }

    }
}
