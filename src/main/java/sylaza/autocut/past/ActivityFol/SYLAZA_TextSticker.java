/*
 * Lets the user type a text, choose its colour, font and shadow, and returns those settings to the
 * caller. The EditText serves as a live preview: the colour picker, the font dialog and the three
 * seek bars each store a value in a field and apply it to edttext at once. Tapping done with
 * non-empty text packs the fields into the result Intent as "text", "color", "typeface",
 * "shadowx", "shadowy", "rad" and "texture" with RESULT_OK, while empty text only shows a toast.
 * init must run before resize, click and seekBarManage, because all three use the views it finds.
 */
package sylaza.autocut.past.ActivityFol;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import sylaza.autocut.past.AdFolder.SYLAZA_Ad_Style;
import sylaza.autocut.past.R;
import sylaza.autocut.past.SplashFol.SYLAZA_SplashPage;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SYLAZA_TextSticker extends AppCompatActivity {
    Context cn = this;

    ImageView btnback, btndone, btncolor, btntf;
    EditText edttext;
    String text = "";
    /**
     * Chosen text colour as a colour int; onCreate sets it to opaque black before any picker can
     * open.
     */
    public int color = 0;
    /**
     * Asset file name of the chosen font; it stays empty until a font is picked, and that empty
     * string is what gets returned.
     */
    String typeface = "";
    SeekBar seekradius, seekx, seeky;
    /**
     * Shadow settings copied from the seek bars' progress values and passed on as pixel radius and
     * offsets.
     */
    int x = 0, y = 0, radius = 0;
    LinearLayout layseek;
    private String texturepath = "";

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_text_sticker_page);
        color = Color.parseColor("#000000");
        init();
        resize();
        click();
        seekBarManage();
        loadBanner();
    }

    void click() {
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String te = edttext.getText().toString();
                // Length is checked without trimming, so text made only of spaces, such as " ", is
                // accepted.
                if (te.length() > 0) {
                    Intent intent = new Intent();

                    intent.putExtra("text", te);
                    // This may still be the black default if the picker was never used.
                    intent.putExtra("color", color);
                    intent.putExtra("typeface", typeface);

                    intent.putExtra("shadowx", x);
                    intent.putExtra("shadowy", y);
                    intent.putExtra("rad", radius);
                    intent.putExtra("texture", texturepath);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    SYLAZA_MyUtils.Toast(cn, "Please Enter Text");
                }
            }
        });
        btncolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AmbilWarnaDialog ambilWarnaDialog =
                        new AmbilWarnaDialog(cn, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {


                            }

                            @Override
                            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int mcolor) {

                                color = mcolor;
                                edttext.setTextColor(color);

                            }
                        });
                ambilWarnaDialog.show();


            }
        });
        btntf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(cn);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background means only the inflated layout's own drawing
                // shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.sylaza_dialog_fontstyle);

                LinearLayout laymain = dialog.findViewById(R.id.laymain);

                // This value is replaced by the square params below and neither is applied
                // to a view.
                LinearLayout.LayoutParams pm = SYLAZA_MyUtils.getParamsL(cn,
                        64, 69);

                laymain.setLayoutParams(SYLAZA_MyUtils.getParamsL(cn,
                        961, 1223));
                pm = SYLAZA_MyUtils.getParamsLSquare(cn, 70);


                try {
                    // Font file names from the "fonts" assets folder; the same array backs the
                    // adapter, so row i in the list matches astyles[i].
                    final String[] astyles = getAssets().list("fonts");
                    final ListView listView = dialog.findViewById(R.id.list);
                    final SYLAZA_Ad_Style adStyle = new SYLAZA_Ad_Style(cn, astyles);
                    listView.setAdapter(adStyle);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            typeface = astyles[i];
                            // The adapter supplies the Typeface for row i for the preview, while
                            // the name stored above is what the caller receives.
                            Typeface pickedTypeface = adStyle.getItem(i);

                            edttext.setTypeface(pickedTypeface);
                            dialog.dismiss();
                        }
                    });
                } catch (IOException e) {
                    // If the listing fails, no adapter is set and the dialog still opens with an
                    // empty list.
                    e.printStackTrace();
                }

                dialog.show();
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void seekBarManage() {
        seekradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Each bar updates only its own field, but setshadow applies all three, so the
                // preview always shows the latest radius and both offsets together.
                radius = i;
                setshadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                x = i;
                setshadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seeky.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                y = i;
                setshadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    void setshadow() {
        // The shadow is always black, whatever text colour is chosen, and a radius of 0 removes
        // the shadow layer.
        edttext.setShadowLayer(radius, x, y, Color.BLACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // No request codes are handled here; only the superclass implementation runs.
        super.onActivityResult(requestCode, resultCode, data);

    }

    void init() {
        btncolor = findViewById(R.id.btncolor);
        btntf = findViewById(R.id.btntf);
        // The done button is the view with id btnnext.
        btndone = findViewById(R.id.btnnext);
        edttext = findViewById(R.id.edttext);
        seekradius = findViewById(R.id.seekradius);
        seekx = findViewById(R.id.seekx);
        seeky = findViewById(R.id.seeky);
        btnback = findViewById(R.id.btnback);


        TextView settitle = findViewById(R.id.settitle);
        settitle.setText("   Text");

        // SRC_ATOP tints only the drawn progress pixels green and keeps the drawable's shape.
        seekradius.getProgressDrawable().setColorFilter(cn.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        seekx.getProgressDrawable().setColorFilter(cn.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        seeky.getProgressDrawable().setColorFilter(cn.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);

    }

    void resize() {

        LinearLayout.LayoutParams pm = SYLAZA_MyUtils.getParamsLSquare(cn,
                60);
        btnback.setLayoutParams(pm);

        pm = SYLAZA_MyUtils.getParamsL(cn,
                130, 60);
        btndone.setLayoutParams(pm);
        btndone.setImageResource(R.drawable.a_done);


        pm = SYLAZA_MyUtils.getParamsL(cn,
                126, 120);
        // btntf and btncolor share one LayoutParams object; reassigning pm afterwards creates a
        // new object and does not affect them.
        btntf.setLayoutParams(pm);
        btncolor.setLayoutParams(pm);


        pm = SYLAZA_MyUtils.getParamsL(cn,
                998, 200);

        edttext.setLayoutParams(pm);

    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);

        // An ad is requested only when the splash page's static flag is true; otherwise the banner
        // gets no request.
        if (SYLAZA_SplashPage.isfromplay) {

            AdRequest adRequest = ConsentSDK.getAdRequest(SYLAZA_TextSticker.this);
            adView.loadAd(adRequest);
        }
    }
}
