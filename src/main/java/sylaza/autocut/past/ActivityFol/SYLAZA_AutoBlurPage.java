/*
 * Runs a brush-driven blur editor over the image held in SYLAZA_MainActivity.mainBitmap. Each
 * finished stroke from SYLAZA_BrushView passes its point set to startProcessingAsyncBlur, which
 * shows the progress layer and runs SYLAZA_ImageEngine off the UI thread. When the run ends,
 * onPostExecute builds a blurred, slightly enlarged copy with the mask drawn over it into
 * savedBitmap, and shows a preview of the image with the red overlay. The static redBitmap and
 * allredpath are shared state: they are cleared on entry, on back and after a new crop, and Next
 * puts savedBitmap into redBitmap as the page's result before finishing with RESULT_OK. curbtn
 * picks the brush mode through setseekbar.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import sylaza.autocut.past.FastBlurFol.SYLAZA_FastBlur;
import sylaza.autocut.past.MyDraw.TouchHandle;
import sylaza.autocut.past.R;
import sylaza.autocut.past.SYLAZA_BrushView;
import sylaza.autocut.past.SYLAZA_ImageEngine;
import sylaza.autocut.past.UtilsFol.SYLAZA_ImageUtils;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_AutoBlurPage extends AppCompatActivity {

    Bitmap mainBitmap;
    /**
     * Read by other classes: while the page is open it holds the red overlay built in
     * onPostExecute, and after Next it holds the finished savedBitmap, so a caller reads the
     * result from here.
     */
    public static Bitmap redBitmap;
    /**
     * Points of the red overlay in the bitwidth by bitheight space, where each point must lie
     * because setPixel throws for pixels outside the bitmap. Cleared on entry, on Next, on back
     * and after a new crop.
     */
    public static ArrayList<PointF> allredpath = new ArrayList<>();
    Context cn = this;
    ImageView btncutoff, btnerase;
    /**
     * Starts as BLUR, but setseekbar switches it to ERASER during onCreate because curbtn starts
     * at 1.
     */
    SYLAZA_ImageEngine.BrushMode brushMode = SYLAZA_ImageEngine.BrushMode.BLUR;
    SYLAZA_BrushView brushview;
    RelativeLayout layimage;
    SYLAZA_ImageEngine imageEngine;
    /**
     * Holds the blurred composite from the latest run, which Next hands on through redBitmap.
     */
    public Bitmap savedBitmap;
    LinearLayout layprogress;
    /**
     * Request codes for the image picker and SYLAZA_CropPage results handled in onActivityResult.
     */
    private int Req_Image = 101, Req_Crop = 102;
    ImageView btnback, btnnext;
    TextView settitle;
    MediaScannerConnection scannerConnection;
    LinearLayout laybrush, layseekbar;
    SeekBar seekradius;
    /**
     * Selected tool: 0 none, 1 the cut-off button (ERASER), 2 the erase button (BLUR). Each button
     * toggles between its own value and 0.
     */
    int curbtn = 1;
    /**
     * Size in which the allredpath points are plotted, before the overlay is scaled to the mask's
     * size.
     */
    public static int bitwidth, bitheight;
    View viewStopTouch;
    TouchHandle touchHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_auto_blur_page);

        init();
        resize();
        click();

        // Cleared before the first run so that points left by an earlier visit do not reach this
        // page's overlay.
        allredpath.clear();
        if (SYLAZA_MainActivity.mainBitmap != null) {
            mainBitmap = Bitmap.createBitmap(SYLAZA_MainActivity.mainBitmap);
            savedBitmap = Bitmap.createBitmap(mainBitmap);
        }
        imageEngine = new SYLAZA_ImageEngine();
        brushview.setDrawFinishedHadler(new SYLAZA_BrushView.DrawFinishedHadler() {

            @Override
            public void finish(Set<PointF> pointFSet) {
                // Each finished stroke reruns the engine on mainBitmap with that stroke's point
                // set.
                startProcessingAsyncBlur(mainBitmap, pointFSet);
            }
        });
        // Without an image the page stops here, so the initial run, the radius listener and
        // setseekbar are all skipped.
        if (mainBitmap == null) {
            SYLAZA_MyUtils.Toast(cn, "Image Issue");
            return;
        }
        brushview.setImageBitmap(mainBitmap);
        // An empty point set produces a first result and preview before any stroke is drawn.
        startProcessingAsyncBlur(mainBitmap, new HashSet<PointF>());
        seekradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius is applied only when the drag ends, and to both the view and the
                // engine, so the drawn stroke and the processing use the same size.
                brushview.setmBrushRadius(seekBar.getProgress());
                imageEngine.setBrushRadius(seekBar.getProgress());
            }
        });
        brushview.setGravity(4);
        setseekbar();

    }

    /**
     * Updates the UI and the engine for curbtn. With 0 the seek bar hides and viewStopTouch shows,
     * while the engine keeps whatever mode it already had; 1 selects ERASER with the orange tint,
     * and 2 selects BLUR with the blue tint. Tint and thumb change only on SDK levels above
     * KITKAT.
     */
    void setseekbar() {
        if (curbtn == 0) {
            layseekbar.setVisibility(View.GONE);
            btncutoff.setImageResource(R.drawable.cut_off);
            btnerase.setImageResource(R.drawable.erase);
            viewStopTouch.setVisibility(View.VISIBLE);
        } else if (curbtn == 1) {
            layseekbar.setVisibility(View.VISIBLE);
            viewStopTouch.setVisibility(View.GONE);
            layseekbar.setVisibility(View.VISIBLE);
            brushMode = SYLAZA_ImageEngine.BrushMode.ERASER;
            imageEngine.setBrushMode(brushMode);
            btncutoff.setImageResource(R.drawable.cut_off_h);
            btnerase.setImageResource(R.drawable.erase);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                seekradius.getProgressDrawable().setColorFilter(cn.getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_ATOP);
                seekradius.setThumb(cn.getDrawable(R.drawable.pointer));
            }
        } else {
            layseekbar.setVisibility(View.VISIBLE);
            viewStopTouch.setVisibility(View.GONE);
            brushMode = SYLAZA_ImageEngine.BrushMode.BLUR;
            imageEngine.setBrushMode(brushMode);
            btncutoff.setImageResource(R.drawable.cut_off);
            btnerase.setImageResource(R.drawable.erase_h);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                seekradius.getProgressDrawable().setColorFilter(cn.getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                seekradius.setThumb(cn.getDrawable(R.drawable.pointer_2));
            }
        }
    }

    protected void startProcessingAsyncBlur(final Bitmap readyBitmap,
                                            final Set<PointF> pointFSet) {
        // The progress layer also serves as a busy flag: onBackPressed refuses to leave while it
        // is visible, and onPostExecute hides it.
        layprogress.setVisibility(View.VISIBLE);
        startProcessingAsync(readyBitmap, pointFSet);
    }

    protected void startProcessingAsync(final Bitmap readyBitmap,
                                        final Set<PointF> pointFSet) {
        // Fetched on the UI thread and captured for the one-time engine initialization in the
        // background.
        final AssetManager assetManager = getAssets();
        (new AsyncTask<Bitmap, Integer, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Bitmap... params) {

                // The engine is initialized lazily on the first run, off the UI thread.
                if (!imageEngine.isInitialized())
                    SYLAZA_ImageEngine.initialize(assetManager, cn);

                // Uses the captured readyBitmap rather than params; both refer to the same bitmap
                // passed to execute.
                return imageEngine.execute(readyBitmap, pointFSet);
            }

            @Override
            protected void onPostExecute(Bitmap processedBitmap) {

                Log.e("AAA", "done");
                Log.e("AAA", "All Red Path : " + allredpath.size());
                // Enlarging by add pixels in each dimension gives the blurred layer room around
                // the mask; a 500x400 result becomes 504x404. The offset of 2 used when drawing
                // the mask must stay at half of add.
                int add = 4;
                Bitmap enlarged = SYLAZA_ImageUtils.scaleBitmap(processedBitmap, processedBitmap.getWidth() + add, processedBitmap.getHeight() + add);
                Bitmap blurred = SYLAZA_FastBlur.doBlur(cn, enlarged, 25, true);
                Bitmap mask = SYLAZA_MyUtils.getMask(cn, mainBitmap, processedBitmap);

                // The overlay is rebuilt after every run, so it follows each stroke. A new
                // ARGB_8888 bitmap is fully transparent, so with no points it adds nothing.
                if (allredpath.size() >= 0 || redBitmap == null) {
                    redBitmap = Bitmap.createBitmap(bitwidth, bitheight, Bitmap.Config.ARGB_8888);
                    for (PointF p : allredpath) {
                        redBitmap.setPixel((int) p.x, (int) p.y, cn.getResources().getColor(R.color.redmask));
                    }
                    redBitmap = SYLAZA_ImageUtils.scaleBitmap(redBitmap, mask.getWidth(), mask.getHeight());
                }

                // The result takes the blurred copy's enlarged size; the mask is drawn at (2, 2) to
                // sit centred over it.
                savedBitmap = Bitmap.createBitmap(mask);
                Bitmap result = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), blurred.getConfig());
                Canvas canvas = new Canvas(result);
                // The blurred layer is drawn first so the mask lands on top of it.
                canvas.drawBitmap(blurred, new Matrix(), null);
                canvas.drawBitmap(savedBitmap, 2, 2, null);
                // savedBitmap ends up as the composite, replacing the mask copy made above.
                savedBitmap = result;


                // The preview is the original image with the red overlay on top, at the mask's
                // size. The brush view shows this preview, while savedBitmap is kept for Next.
                Bitmap red = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), mask.getConfig());
                Canvas canvas2 = new Canvas(red);
                canvas2.drawBitmap(mainBitmap, new Matrix(), null);
                // redBitmap was scaled to the mask's size above, so it spans the whole preview.
                canvas2.drawBitmap(redBitmap, 0, 0, null);


                brushview.setImageBitmap(red);
                layprogress.setVisibility(View.GONE);

            }
        }).execute(readyBitmap);
    }

    void click() {


        // An empty listener makes the view clickable, so it takes the taps that reach it while no
        // tool is selected.
        viewStopTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay points are dropped and redBitmap is repointed to the composite, so
                // the caller sees the result instead of the overlay.
                allredpath.clear();
                redBitmap = savedBitmap;
                setResult(RESULT_OK);
                finish();
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnerase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the active tool again deselects it and sets curbtn to 0.
                if (curbtn != 2) {
                    curbtn = 2;
                } else {
                    curbtn = 0;
                }
                setseekbar();
            }
        });

        btncutoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curbtn != 1) {
                    curbtn = 1;
                } else {
                    curbtn = 0;
                }
                setseekbar();
            }
        });

        // The same empty-listener pattern: the progress layer takes taps while it is visible.
        layprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Req_Image && resultCode == RESULT_OK && data != null) {
            try {
                String filepath = SYLAZA_MyUtils.getRealPathFromURI(this, data.getData());
                // The file is decoded twice, giving this page and SYLAZA_MainActivity separate
                // bitmaps; the crop page then works on the shared one.
                mainBitmap = SYLAZA_ImageUtils.decodeBitmapFromFile(filepath);
                SYLAZA_MainActivity.mainBitmap = SYLAZA_ImageUtils.decodeBitmapFromFile(filepath);
                startActivityForResult(new Intent(cn, SYLAZA_CropPage.class), Req_Crop);
            } catch (Exception ex) {
                ex.printStackTrace();
                SYLAZA_MyUtils.Toast(cn, "Please Select Another Image");
            }
        } else if (requestCode == Req_Crop && resultCode == RESULT_OK) {
            // After a crop, the shared bitmap becomes this page's image, and state derived from
            // the old image is reset before a fresh run with no points.
            if(SYLAZA_MainActivity.mainBitmap != null){
                allredpath.clear();
                redBitmap.recycle();
                redBitmap = null;
                mainBitmap = SYLAZA_MainActivity.mainBitmap;
                brushview.setImageBitmap(mainBitmap);
                startProcessingAsyncBlur(mainBitmap, new HashSet<PointF>());
            }else {
                SYLAZA_MyUtils.Toast(cn, "Image Issue");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving while the background task runs is refused, because its onPostExecute still
        // writes to this page's views and to the statics.
        if (layprogress.getVisibility() == View.VISIBLE) {
            SYLAZA_MyUtils.Toast(cn, "please complete process");
        } else {
            // Statics outlive the activity, so they are reset here. The recycled overlay must not
            // be drawn again, which is why the field is set to null.
            allredpath.clear();
            // There is no overlay when the page opened without an image.
            if (redBitmap != null)
                redBitmap.recycle();
            redBitmap = null;
            super.onBackPressed();
        }
    }

    void init() {
        layprogress = findViewById(R.id.layprogress);
        brushview = (SYLAZA_BrushView) findViewById(R.id.brushview);
        laybrush = findViewById(R.id.laybrush);
        btncutoff = findViewById(R.id.btncutoff);
        btnerase = findViewById(R.id.btnerase);
        seekradius = findViewById(R.id.seekradius);
        layseekbar = findViewById(R.id.layseekbar);
        layimage = findViewById(R.id.layimage);
        viewStopTouch = findViewById(R.id.viewStopTouch);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        settitle = findViewById(R.id.settitle);
        settitle.setText("   Draw");
        btnnext.setImageResource(R.drawable.a_done);
        layseekbar.setVisibility(View.VISIBLE);
    }


    void resize() {
        LinearLayout.LayoutParams param = SYLAZA_MyUtils.getParamsLSquare(cn, 60);
        btnback.setLayoutParams(param);
        btnnext.setLayoutParams(param);
        LinearLayout.LayoutParams param2 = SYLAZA_MyUtils.getParamsL(cn, 140, 164);
        btncutoff.setLayoutParams(param2);
        btnerase.setLayoutParams(param2);
        // btnnext receives param first and then param3; the later call is the one that stays.
        LinearLayout.LayoutParams param3 = SYLAZA_MyUtils.getParamsL(cn, 130, 60);
        btnnext.setLayoutParams(param3);
    }
}
