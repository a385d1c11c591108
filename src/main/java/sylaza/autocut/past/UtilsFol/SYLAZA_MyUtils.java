/*
 * Static helpers shared by the app's screens. Sizes given for a 1080-px-wide design are scaled to
 * the real screen width and wrapped in layout params. Other helpers check and request permissions,
 * and start intents for picking an image, sharing text or a file, and opening the app's store
 * listing. Bitmap helpers fit a bitmap inside a box, cut one bitmap by another's alpha, render
 * shadowed text, snapshot a view and load assets. Saved bitmaps go as PNG into a folder named
 * after the app at the external storage root and are passed to the media scanner, and file helpers
 * sort, delete and type files by extension.
 */
package sylaza.autocut.past.UtilsFol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import sylaza.autocut.past.R;

/**
 * Shared helpers of the screens: sizes on a 1080-px-wide design, permissions, picking, files and
 * bitmaps.
 */
public class SYLAZA_MyUtils {

    Context cn;

    public SYLAZA_MyUtils(Context cn) {
        this.cn = cn;
    }

    public static void Toast(Context cn, String msg) {
        android.widget.Toast.makeText(cn, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives false both when there is no active network at all, where getActiveNetworkInfo returns
     * null, and when one exists but is not connected.
     */
    public static boolean isNetworkConnected(Context cn) {
        ConnectivityManager cm = (ConnectivityManager) cn.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // A size on the 1080-px-wide design, scaled to this screen's width.
    static int scale(Context cn, int size) {
        // Multiplies before dividing so integer division keeps precision: on a 720-px-wide screen
        // a design size of 100 gives 72000 / 1080 = 66, truncated toward zero, while dividing
        // first would give 0 for every size under 1080.
        return cn.getResources().getDisplayMetrics().widthPixels * size / 1080;
    }

    public static LinearLayout.LayoutParams getParamsL(Context cn, int width, int height) {
        // Both sides are scaled by the screen width only, so a design square stays square whatever
        // the screen height.
        return new LinearLayout.LayoutParams(scale(cn, width), scale(cn, height));
    }

    public static LinearLayout.LayoutParams getParamsLSquare(Context cn, int size) {
        return getParamsL(cn, size, size);
    }

    public static RelativeLayout.LayoutParams getParamsR(Context cn, int width, int height) {
        return new RelativeLayout.LayoutParams(scale(cn, width), scale(cn, height));
    }

    /**
     * Stops at the first permission not yet granted and then requests the whole array at once with
     * request code 1, so the answer reaches the activity's permission callback under that code.
     * Gives true only when every entry is already granted, and true for an empty array. The
     * context must be an Activity, since the cast runs whenever a request is needed.
     */
    public static boolean checkPermission(Context cn, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(cn, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) cn, permissions, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for an image from the external media store; the chosen item arrives in the activity's
     * onActivityResult under requestCode.
     */
    public static void pickImagefromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getRealPathFromURI(Context cn, Uri uri) {
        // A file URI already carries the path, so no query is made for it.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Content URIs are resolved through the media store's DATA column. The result stays null
        // when the query gives no cursor or no row, and getColumnIndexOrThrow throws if the
        // provider has no such column.
        Cursor cursor = cn.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    public static void share(Context cn) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store listing address built from this app's package name, so it
        // follows the installed package.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + cn.getPackageName());
        cn.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rate(Context cn) {
        // The market scheme opens the store app; when no activity can handle it,
        // ActivityNotFoundException leads to the same listing as a web page.
        try {
            cn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + cn.getPackageName())));
        } catch (ActivityNotFoundException e) {
            cn.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + cn.getPackageName())));
        }
    }

    public static Bitmap getBitmapResize(Context cn, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Takes the smaller of the two scale factors so the result fits inside width by height
        // with its aspect kept. For example, 400x200 into 300x300 gives factors 0.75 and 1.5, so
        // 0.75 and a 300x150 result. A factor above 1 enlarges the bitmap.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is kept at least 1 px because createScaledBitmap rejects a zero size, which
        // rounding could give for a very thin bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    // The original's pixels where the processed bitmap is opaque, transparent elsewhere.
    public static Bitmap getMask(Context cn, Bitmap original, Bitmap processed) {
        // The result takes the processed bitmap's size and the original is stretched over it, so
        // the two need not match in size.
        Bitmap result = Bitmap.createBitmap(processed.getWidth(), processed.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        Paint paint = new Paint();
        // DST_IN keeps the pixels already drawn and multiplies them by the alpha of what is drawn
        // next, so partly transparent pixels of the processed bitmap give partly transparent
        // results too.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(processed, 0, 0, paint);
        return result;
    }

    public static Bitmap getBitmapFromAsset(Context cn, String path) {
        // The try block closes the stream. A missing asset or any other failure gives null, and
        // BitmapFactory also gives null for data it cannot decode.
        try (InputStream in = cn.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap gettextbitmap(String text, int color, Typeface tf, float shadowx, float shadowy, float radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is drawn at a fixed 100-px size, so the bitmap's size follows from that size and
        // the text, not from any argument.
        paint.setTextSize(100);
        paint.setColor(color);
        paint.setTypeface(tf != null ? tf : Typeface.DEFAULT);
        paint.setShadowLayer(radius, shadowx, shadowy, 0xFF000000);
        // Padding holds the blur radius plus the larger shadow offset so the shadow is not
        // clipped: radius 5 with offsets (3, -4) gives (int) 9 + 1 = 10 px on every side.
        int pad = (int) (radius + Math.max(Math.abs(shadowx), Math.abs(shadowy))) + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * pad;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + 2 * pad;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Font ascent is negative, so a baseline at pad - ascent puts the top of the tallest glyph
        // pad pixels below the edge, and the descent fits inside the height computed above.
        new Canvas(bitmap).drawText(text, pad, pad - fm.ascent, paint);
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String saveBitmap(Context cn, Bitmap bitmap, String prefix) {
        // The folder is named by the app_name string under the external storage root; the result
        // of mkdirs is not checked, and an existing folder is used as is.
        File folder = new File(Environment.getExternalStorageDirectory(), cn.getResources().getString(R.string.app_name));
        folder.mkdirs();
        // The current time in milliseconds after the prefix keeps names apart between saves.
        File file = new File(folder, prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Any failure opening or writing the file gives null and skips the scan.
            return null;
        }
        // Scanning adds the new PNG to the media store so gallery apps list it.
        MediaScannerConnection.scanFile(cn, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        return file.getAbsolutePath();
    }

    public static void sortArray(ArrayList<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed so larger times come first and the newest files lead.
                // The list is sorted in place, and a file that does not exist reports 0 and sorts
                // last.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    public static void deleteFile(String path) {
        // The boolean result of delete is not checked, so a missing file passes without notice.
        new File(path).delete();
    }

    public static String getMimeType(String path) {
        // The path goes through a file URI before the extension is taken. For example, /x/a.PNG
        // gives PNG, lowercased to png for the lookup, which yields image/png. A name with no
        // known extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public void shareAnyFile(Context cn, String path) {
        // getUriForFile needs a provider declared with the authority package name + .fileprovider
        // and a path entry covering this file; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(cn, cn.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cn.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
