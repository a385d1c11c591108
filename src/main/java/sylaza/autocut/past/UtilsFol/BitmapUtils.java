package sylaza.autocut.past.UtilsFol;

import android.graphics.Bitmap;

/**
 * Pixel adjustments for stickers. Each gives a new bitmap and keeps the source and its alpha.
 */
public class BitmapUtils {

    /** Adds value to the red, green and blue channel of each pixel, clamped to 0..255. */
    public static Bitmap changeBitmapBrightness(Bitmap bitmap, float value) {
        return adjust(bitmap, 1f, value);
    }

    /** Scales each colour channel about the middle grey (128) by factor, clamped to 0..255. */
    public static Bitmap changeBitmapContrast(Bitmap bitmap, float factor) {
        return adjust(bitmap, factor, 128 * (1 - factor));
    }

    // c' = c * scale + add for each colour channel
    private static Bitmap adjust(Bitmap bitmap, float scale, float add) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000)
                    | channel((c >> 16) & 0xff, scale, add) << 16
                    | channel((c >> 8) & 0xff, scale, add) << 8
                    | channel(c & 0xff, scale, add);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int channel(int c, float scale, float add) {
        return Math.max(0, Math.min(255, Math.round(c * scale + add)));
    }
}
