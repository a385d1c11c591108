/*
 * Previews one saved creation whose file path arrives as the "path" extra, with delete and share
 * actions. Glide loads it with the disk and memory caches both off, so a file rewritten at the
 * same path shows its current content. Delete removes the file, then has the media scanner rescan
 * that path so the device's media index matches, and the page closes only when that scan
 * completes.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jsibbold.zoomage.ZoomageView;

import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_MyCreationPage extends AppCompatActivity {

    Context cn=this;

    ImageView btnback,btnnext,btnshare,btndelete;
    TextView settitle;
    ZoomageView setimg;
    String path;
    /**
     * Kept in a field because its own client callbacks need it to scan and disconnect.
     */
    MediaScannerConnection scannerConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_my_creation_page);

        path=getIntent().getStringExtra("path");

        init();
        resize();
        click();

        Glide.with(cn)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(setimg);
    }

    void click(){
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SYLAZA_MyUtils.deleteFile(path);
                // Order matters: the file is gone before the scan, the scan starts only once
                // connected, and finish waits for onScanCompleted.
                scannerConnection = new MediaScannerConnection(
                        cn, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        scannerConnection.scanFile(path, SYLAZA_MyUtils.getMimeType(path));
                    }

                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        scannerConnection.disconnect();
                        finish();
                    }
                });
                scannerConnection.connect();
            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SYLAZA_MyUtils myUtils=new SYLAZA_MyUtils(cn);
                myUtils.shareAnyFile(cn,path);
            }
        });
    }

    void init(){
        btnback=findViewById(R.id.btnback);
        btnnext=findViewById(R.id.btnnext);
        // Hidden because this page has no next step.
        btnnext.setVisibility(View.INVISIBLE);
        btnshare=findViewById(R.id.btnshare);
        btndelete=findViewById(R.id.btndelete);
        settitle=findViewById(R.id.settitle);
        setimg=findViewById(R.id.setimg);

        settitle.setText("Preview");

    }
    void resize(){
        // Back and next share one 60-unit square size.
        LinearLayout.LayoutParams lp= SYLAZA_MyUtils.getParamsLSquare(cn,60);
        btnback.setLayoutParams(lp);
        btnnext.setLayoutParams(lp);

        // Delete and share use the same 140 by 164 size.
        LinearLayout.LayoutParams lpmenu= SYLAZA_MyUtils.getParamsL(cn,140,164);
        btndelete.setLayoutParams(lpmenu);
        btnshare.setLayoutParams(lpmenu);

    }
}
