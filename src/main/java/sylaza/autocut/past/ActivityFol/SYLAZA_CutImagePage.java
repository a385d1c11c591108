/*
 * Lets the user compose a cut-out over a background picture. The cut-out comes in through the
 * static SYLAZA_AutoBlurPage.redBitmap, and the background through the file at
 * SYLAZA_MainActivity.mainBgpath; both are consumed on create. More cut-outs, asset stickers and
 * text stickers are each added as a SYLAZA_StickerView in laysticker, tracked in alStickerView.
 * currentSticker and stickerBit mark the selected sticker and the bitmap that brightness and
 * contrast are computed from. On done, layimage is drawn to a bitmap on a worker thread and saved,
 * and the creation page opens, after an interstitial ad when one is loaded.
 */
package sylaza.autocut.past.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import sylaza.autocut.past.R;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.StickerFol.SYLAZA_StickerView;
import sylaza.autocut.past.UtilsFol.BitmapUtils;
import sylaza.autocut.past.UtilsFol.NegativeSeekBar;
import sylaza.autocut.past.UtilsFol.SYLAZA_ImageUtils;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_CutImagePage extends AppCompatActivity {

    ImageView setbg, btnback, btnnext, btnselbg, btnpickimage, btnsticker, btnedit, btntext;
    Context cn = this;
    RelativeLayout layimage, laysticker;
    /**
     * The sticker that the seek bars, the edit toggles and the save step act on. addStickerView
     * sets it before onCreate finishes, and most click handlers use it without a null check.
     */
    private SYLAZA_StickerView currentSticker;
    /**
     * Request codes that tell apart the results handled in onActivityResult. REQ_SHAPE is the
     * round trip through SYLAZA_AutoBlurPage that yields a new cut-out.
     */
    private static final int REQ_PICK = 10, REQ_PICK_IMAGE = 11, REQ_SHAPE = 12, REQ_STICKER = 13, REQ_TEXTSTICKER = 14;
    /**
     * Stacking list of the sticker views. New stickers and those moved by onTop go to the end, so
     * the last element counts as the top one.
     */
    private ArrayList<View> alStickerView = new ArrayList<>();

    LinearLayout laymainedit, layseekbar, layprogress;
    ImageView brightness, contrast, alpha;
    /**
     * Source bitmap for brightness and contrast. Each adjustment reads this rather than the
     * sticker's shown bitmap, and neither adjustment writes back to it.
     */
    Bitmap stickerBit;

    NegativeSeekBar seekbarbright, seekbarcontrast, seekbaralpha;


    MediaScannerConnection scannerConnection;
    InterstitialAd interstitialAd;

    int MODEBRIGHTNESS = 0, MODECONTRAST = 1, MODEOPACITY = 2, curmode = MODEBRIGHTNESS;


    /**
     * Builds the page in a fixed order: views are found before they are resized or given
     * listeners, and the ad starts loading before the user can press done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before the layout is inflated, so the page never shows the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_cut_image_page);

        // Initialization
        init();

        // resize UI
        resize();

        // click listener
        click();

        loadInterstitial();


        // The shared cut-out is used up on the first create, so a recreated page has nothing to
        // compose and closes.
        if (SYLAZA_AutoBlurPage.redBitmap == null) {
            SYLAZA_MyUtils.Toast(cn, "Image Issue");
            finish();
            return;
        }

        // add redBitmap to sticker Image View
        stickerBit = Bitmap.createBitmap(SYLAZA_AutoBlurPage.redBitmap);
        SYLAZA_AutoBlurPage.redBitmap.recycle();
        SYLAZA_AutoBlurPage.redBitmap = null;
        addStickerView(stickerBit);

        // Runs the layimage click handler once. This turns off the edit state that addStickerView
        // just switched on and hides the seek bar panel, so the page opens with nothing selected.
        layimage.performClick();


        // set Background Image
        layimage.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(SYLAZA_MainActivity.mainBgpath);
                File f = new File(SYLAZA_MainActivity.mainBgpath);
                f.delete();
                SYLAZA_MainActivity.mainBgpath = null;
                if (bitmap != null)
                    setbackground(bitmap);
            }
        });


        // SeekBar colors
        seekbarbright.getProgressDrawable().setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        seekbarcontrast.getProgressDrawable().setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        seekbaralpha.getProgressDrawable().setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);

        // Bright SeekBar
        seekbarbright.setMin(-180);
        seekbarbright.setMax(180);
        seekbarbright.setProgress(100);
        seekbarbright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                layprogress.setVisibility(View.VISIBLE);

                int progress = seekBar.getProgress();
                // The raw progress is shifted by the bar's minimumValue to get the signed amount.
                // The fraction is only logged here.
                int signedProgress = seekbarbright.minimumValue + progress;
                float fraction = signedProgress / 100.0f;


                Log.e("AAA", "Progress : " + progress);
                Log.e("AAA", "Signed progress : " + signedProgress);
                Log.e("AAA", "Fraction : " + fraction);


                // Built from stickerBit, not from the shown bitmap. Because contrast also starts
                // from stickerBit, a brightness change replaces an earlier contrast change instead
                // of stacking on it, and the reverse holds as well.
                Bitmap b = BitmapUtils.changeBitmapBrightness(stickerBit, signedProgress);
                currentSticker.setBitmap(b);

                layprogress.setVisibility(View.GONE);

            }
        });


        // Contrast SeekBar
        seekbarcontrast.setMin(0);
        // Contrast spans 0 to 100 and starts at 10, which gives a factor of 1.0 once divided by
        // ten.
        seekbarcontrast.setMax(100);
        seekbarcontrast.setProgress(10);
        seekbarcontrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                layprogress.setVisibility(View.VISIBLE);

                int progress = seekBar.getProgress();
                int signedProgress = seekbarcontrast.minimumValue + progress;
                float fraction = signedProgress / 100.0f;


                Log.e("AAA", "Progress : " + progress);
                Log.e("AAA", "Signed progress : " + signedProgress);
                Log.e("AAA", "Fraction : " + fraction);

                // Maps the signed progress to a contrast factor: 10 gives 1.0, 100 gives 10.0 and
                // 0 gives 0.0.
                float value = (float) signedProgress / 10;
                Log.e("AAA", "Contrast Value : " + value);

                Bitmap bitmap = BitmapUtils.changeBitmapContrast(stickerBit, value);
                currentSticker.setBitmap(bitmap);

                layprogress.setVisibility(View.GONE);

            }
        });


        // Alpha SeekBar
        seekbaralpha.setMin(0);
        // Opacity spans 0 to 100 and starts at 100, which is fully opaque.
        seekbaralpha.setMax(100);
        seekbaralpha.setProgress(100);
        seekbaralpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                layprogress.setVisibility(View.VISIBLE);

                int progress = seekBar.getProgress();
                int signedProgress = seekbaralpha.minimumValue + progress;
                float fraction = signedProgress / 100.0f;


                Log.e("AAA", "Progress : " + progress);
                Log.e("AAA", "Signed progress : " + signedProgress);
                Log.e("AAA", "Fraction : " + fraction);

                // Opacity is set on the sticker view itself, not baked into a bitmap. A signed
                // value of 50 gives 0.5.
                currentSticker.setAlpha(fraction);

                layprogress.setVisibility(View.GONE);

            }
        });


        seekbarbright.setUpInternalListener();
        seekbarcontrast.setUpInternalListener();
        seekbaralpha.setUpInternalListener();


    }

    /**
     * Adds a sticker view that fills laysticker, appends it to the top of alStickerView and makes
     * it current. stickerBit becomes the passed bitmap, so the seek bars now work from this
     * sticker's source.
     */
    private void addStickerView(Bitmap addBit) {
        final SYLAZA_StickerView stickerView = new SYLAZA_StickerView(this);
        stickerView.setBitmap(addBit);
        stickerView.setOperationListener(new SYLAZA_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The view is removed from both the list and the layout. If another sticker is
                // left, the current selection moves to the top one and its bitmap becomes the
                // adjustment source.
                alStickerView.remove(stickerView);
                laysticker.removeView(stickerView);
                // Later edits go to the top sticker left, not to the removed one.
                if (currentSticker == stickerView && !alStickerView.isEmpty()) {
                    currentSticker = (SYLAZA_StickerView) alStickerView.get(alStickerView.size() - 1);
                    stickerBit = currentSticker.getBitmap();
                }
                Log.e("AAA", "Sticker Delete");
            }

            @Override
            public void onEdit(SYLAZA_StickerView stickerView) {

                // On a change of selection, stickerBit takes the newly picked sticker's shown
                // bitmap. Any brightness or contrast already applied to that sticker becomes the
                // new starting point.
                if (currentSticker != stickerView)
                    stickerBit = stickerView.getBitmap();

                // The previous sticker leaves edit mode before the picked one becomes current, so
                // only one sticker shows its edit state.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                if (!currentSticker.isInEditMode()) {
                    currentSticker.setInEdit(true);
                }
                if (currentSticker == stickerView) {
                    return;
                }

                stickerBit = stickerView.getBitmap();
                currentSticker.setInEdit(true);
                Log.e("AAA", "Sticker Edit");

            }

            @Override
            public void onTop(SYLAZA_StickerView stickerView) {
                Log.e("AAA", "Sticker Top");
                // Only alStickerView is reordered here. When the sticker is already last, nothing
                // changes.
                int position = alStickerView.indexOf(stickerView);
                if (position == alStickerView.size() - 1) {
                    return;
                }
                SYLAZA_StickerView stickerTemp = (SYLAZA_StickerView) alStickerView.remove(position);
                alStickerView.add(alStickerView.size(), stickerTemp);
                currentSticker = stickerTemp;
            }

            @Override
            public void onClick(SYLAZA_StickerView stickerView) {
                Log.e("AAA", "Sticker Click");

            }
        });
        // Each sticker spans the whole sticker layer, so it can be moved anywhere over the
        // background.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        laysticker.addView(stickerView, layoutParams);
        alStickerView.add(stickerView);
        currentSticker = stickerView;
        stickerBit = addBit;
        setCurrentEdit(stickerView);

    }

    /**
     * Called by addStickerView after currentSticker already points at the new view. The first step
     * therefore clears that same view, and the last step turns its edit state back on.
     */
    private void setCurrentEdit(SYLAZA_StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Sizes come from the SYLAZA_MyUtils layout helpers. btnnext is set twice, and the later
     * params3 value wins; the seek bar panel is pinned to the bottom of its parent.
     */
    void resize() {
        LinearLayout.LayoutParams params = SYLAZA_MyUtils.getParamsLSquare(cn, 60);
        btnback.setLayoutParams(params);
        btnnext.setLayoutParams(params);
        brightness.setLayoutParams(params);
        contrast.setLayoutParams(params);
        alpha.setLayoutParams(params);


        LinearLayout.LayoutParams params2 = SYLAZA_MyUtils.getParamsL(cn, 140, 164);
        btnselbg.setLayoutParams(params2);
        btnedit.setLayoutParams(params2);
        btnsticker.setLayoutParams(params2);
        btnpickimage.setLayoutParams(params2);
        btntext.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = SYLAZA_MyUtils.getParamsL(cn, 130, 60);
        btnnext.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = SYLAZA_MyUtils.getParamsR(cn, 1080, 370);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layseekbar.setLayoutParams(params4);

        btnnext.setImageResource(R.drawable.a_done);

    }

    void click() {

        // An empty listener makes the panel clickable, so taps on it are consumed and do not fall
        // through to the views beneath it.
        layseekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        btnedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layseekbar.setVisibility(View.VISIBLE);

            }
        });


        btntext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current sticker leaves edit mode before the text sticker page opens; the
                // result arrives as REQ_TEXTSTICKER.
                currentSticker.setInEdit(false);
                startActivityForResult(new Intent(cn, SYLAZA_TextSticker.class), REQ_TEXTSTICKER);
            }
        });

        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSticker.setInEdit(false);
                startActivityForResult(new Intent(cn, SYLAZA_StickerPage.class), REQ_STICKER);
            }
        });


        btnpickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A gallery pick here is not added directly. It is cut out first through
                // SYLAZA_AutoBlurPage (see REQ_PICK_IMAGE in onActivityResult).
                currentSticker.setInEdit(false);
                // code for image picker
                SYLAZA_MyUtils.pickImagefromGallery(SYLAZA_CutImagePage.this, REQ_PICK_IMAGE);
            }
        });


        btnselbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // code for background chooser
                SYLAZA_MyUtils.pickImagefromGallery(SYLAZA_CutImagePage.this, REQ_PICK);
            }
        });

        layimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the composition area deselects the current sticker and closes the
                // adjustment panel.
                currentSticker.setInEdit(false);
                layseekbar.setVisibility(View.GONE);
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // layimage is resized to laysticker's measured size and centred, so the captured
                // bitmap covers exactly the sticker layer, which setbackground sized to the
                // background picture.
                layprogress.setVisibility(View.VISIBLE);

                int w = laysticker.getWidth();
                int h = laysticker.getHeight();

                Log.e("AAA", "w : " + w + " h : " + h);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layimage.setLayoutParams(params);

                // save the composed image
                currentSticker.setInEdit(false);
                layimage.post(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                // The capture and the file write run on a new thread; only the ad,
                                // the navigation and the failure toast go back to the UI thread. A
                                // null path counts as a failed save.
                                Bitmap bit = SYLAZA_MyUtils.getBitmapFromView(layimage);
                                final String path = SYLAZA_MyUtils.saveBitmap(cn, bit, "Img_");
                                if (path != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // With an ad ready, navigation waits until the ad is
                                            // closed; otherwise it happens at once. In both cases
                                            // this page finishes, so Back from the creation page
                                            // does not return here.
                                            if (interstitialAd.isLoaded()) {
                                                interstitialAd.setAdListener(new AdListener() {
                                                    @Override
                                                    public void onAdClosed() {
                                                        layprogress.setVisibility(View.GONE);
                                                        startActivity(new Intent(cn, SYLAZA_MyCreationPage.class).putExtra("path", path));
                                                        finish();
                                                    }
                                                });
                                                interstitialAd.show();
                                            } else {
                                                layprogress.setVisibility(View.GONE);
                                                startActivity(new Intent(cn, SYLAZA_MyCreationPage.class).putExtra("path", path));
                                                finish();
                                            }


                                        }
                                    });
                                } else {
                                    Log.e("AAA", "fail");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layprogress.setVisibility(View.GONE);
                                            SYLAZA_MyUtils.Toast(cn, "Save failed");
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });


            }
        });


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Progress Touch Lock
        layprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }


    /**
     * Returns a filter that brightens at or above 100 and darkens below it. For example, 150 gives
     * a white overlay with alpha 127 drawn SRC_OVER, 40 gives black with alpha 153 drawn SRC_ATOP,
     * and 100 gives alpha 0, which leaves the image as it is.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            int value = (progress - 100) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = (100 - progress) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * Makes an ARGB_8888 bitmap the size of the view and hands the drawing of the view to the UI
     * thread. The calling thread then sleeps 100 ms before returning the bitmap. The view must
     * already have a non-zero width and height, or createBitmap throws.
     */
    public static Bitmap getBitmapFromView(final AppCompatActivity activity, final View view) {

        final Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(returnedBitmap);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.draw(canvas);

            }
        });
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("ERRORRRR", e.getMessage());
        }
        return returnedBitmap;
    }


    /**
     * Binds every view field from the layout; resize and click depend on these being set first.
     */
    void init() {
        setbg = findViewById(R.id.setbg);
        btnselbg = findViewById(R.id.btnselbg);
        layimage = findViewById(R.id.layimage);
        laysticker = findViewById(R.id.laysticker);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        btnpickimage = findViewById(R.id.btnpickimage);
        btnsticker = findViewById(R.id.btnsticker);
        btnedit = findViewById(R.id.btnedit);
        btntext = findViewById(R.id.btntext);

        laymainedit = findViewById(R.id.laymainedit);
        layseekbar = findViewById(R.id.layseekbar);

        seekbarbright = findViewById(R.id.seekbarbright);
        seekbarcontrast = findViewById(R.id.seekbarcontrast);
        seekbaralpha = findViewById(R.id.seekbaralpha);

        layprogress = findViewById(R.id.layprogress);

        brightness = findViewById(R.id.bright);
        contrast = findViewById(R.id.contrast);
        alpha = findViewById(R.id.alpha);
    }

    /**
     * Handles results by request code. Each branch requires RESULT_OK, and each branch except
     * REQ_SHAPE also requires non-null data. New cut-outs, asset stickers and text renders all go
     * through addStickerView, so each becomes the top, current sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQ_PICK == requestCode && resultCode == RESULT_OK && null != data) {

            // A gallery pick for the background. If decoding fails, a toast is shown and the
            // current background stays.
            String fpath = SYLAZA_MyUtils.getRealPathFromURI(this, data.getData());
            Bitmap bitmap = SYLAZA_ImageUtils.decodeBitmapFromFile(fpath);
            if (bitmap == null) {
                SYLAZA_MyUtils.Toast(cn, "Image Issue");
                return;
            }

            setbackground(bitmap);

        } else if (REQ_PICK_IMAGE == requestCode && resultCode == RESULT_OK && null != data) {
            try {
                // The decoded pick is handed to SYLAZA_AutoBlurPage through the static mainBitmap.
                // Any exception from resolving or decoding the path ends in a toast, and the
                // cut-out page is not opened.
                SYLAZA_MainActivity.mainBitmap = SYLAZA_ImageUtils.decodeBitmapFromFile(SYLAZA_MyUtils.getRealPathFromURI(this, data.getData()));
                startActivityForResult(new Intent(cn, SYLAZA_AutoBlurPage.class), REQ_SHAPE);
            } catch (Exception e) {

                SYLAZA_MyUtils.Toast(cn, "Please Select other Image");

            }
        } else if (REQ_SHAPE == requestCode && resultCode == RESULT_OK && SYLAZA_AutoBlurPage.redBitmap != null) {


            // add redBitmap to sticker Image View
            stickerBit = Bitmap.createBitmap(SYLAZA_AutoBlurPage.redBitmap);
            SYLAZA_AutoBlurPage.redBitmap.recycle();
            SYLAZA_AutoBlurPage.redBitmap = null;
            addStickerView(stickerBit);

        } else if (REQ_STICKER == requestCode && resultCode == RESULT_OK && data != null) {
            // The sticker page returns an asset path, which is loaded from the app's assets.
            String path = data.getStringExtra("path");
            addStickerView(SYLAZA_MyUtils.getBitmapFromAsset(cn, path));

        } else if (REQ_TEXTSTICKER == requestCode && resultCode == RESULT_OK && null != data) {
            // Missing extras fall back to black text and zero shadow and radius.
            int color = data.getIntExtra("color", Color.BLACK);
            String yourText = data.getStringExtra("text");
            String fontname = data.getStringExtra("typeface");
            int rad = data.getIntExtra("rad", 0);
            int shadow = data.getIntExtra("shadowx", 0);
            int shadowy = data.getIntExtra("shadowy", 0);
            Typeface tf = null;
            // An empty font name leaves the typeface null; otherwise the font is loaded from the
            // fonts folder in assets.
            if (fontname.length() > 0) {

                tf = Typeface.createFromAsset(cn.getAssets(), "fonts/" + fontname);
            }

            addStickerView(SYLAZA_MyUtils.gettextbitmap(yourText, color, tf, shadow, shadowy, rad));

        }
    }


    /**
     * The background is resized against layimage's current size. The sticker layer then takes the
     * resized bitmap's width and height, so stickers cover the background exactly, and the save
     * step later copies that size onto layimage.
     */
    void setbackground(Bitmap bitmap) {
        bitmap = SYLAZA_MyUtils.getBitmapResize(cn, bitmap, layimage.getWidth(), layimage.getHeight());
        setbg.setImageBitmap(bitmap);
        laysticker.getLayoutParams().width = bitmap.getWidth();
        laysticker.getLayoutParams().height = bitmap.getHeight();
    }


    @Override
    public void onBackPressed() {
        // While the adjustment panel is open, Back only closes the panel.
        if (layseekbar.getVisibility() == View.VISIBLE) {
            layseekbar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The ad request is sent only when SYLAZA_SplashPage.isfromplay is true. Otherwise the ad
     * never loads, and the done button goes straight to the creation page.
     */
    private void loadInterstitial() {

        // Prepare an Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Set Ad Unit ID
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        // Call load Ad with AdRequest

        if (SYLAZA_SplashPage.isfromplay)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }
}
