package sylaza.autocut.past.FastBlurFol;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of the given radius (at most 25), run horizontally and then vertically on
 * premultiplied ARGB, with the edge pixels repeated outside the bitmap. Only the colours are
 * smoothed: each pixel keeps its own alpha, so transparent pixels stay transparent.
 */
public class SYLAZA_FastBlur {

    public static Bitmap doBlur(Context context, Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        radius = Math.min(radius, 25);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[][] ch = new int[4][w * h];
        for (int i = 0; i < pix.length; i++) {
            int a = pix[i] >>> 24;
            ch[0][i] = a;
            for (int c = 1; c < 4; c++) {
                ch[c][i] = ((pix[i] >> (24 - 8 * c)) & 0xFF) * a / 255;
            }
        }
        int[] tmp = new int[w * h];
        for (int[] channel : ch) {
            for (int y = 0; y < h; y++) {
                blurLine(channel, tmp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(tmp, channel, x, w, h, radius);
            }
        }
        for (int i = 0; i < pix.length; i++) {
            int a = ch[0][i];
            int p = pix[i] & 0xFF000000;
            for (int c = 1; a > 0 && c < 4; c++) {
                p |= Math.min(255, ch[c][i] * 255 / a) << (24 - 8 * c);
            }
            pix[i] = p;
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of len values, start + i * step, over the window of radius r around it.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int len, int r) {
        int sum = 0;
        for (int i = -r; i <= r; i++) {
            sum += src[start + Math.min(Math.max(i, 0), len - 1) * step];
        }
        for (int i = 0; i < len; i++) {
            dst[start + i * step] = sum / (2 * r + 1);
            sum += src[start + Math.min(i + r + 1, len - 1) * step] - src[start + Math.max(i - r, 0) * step];
        }
    }
}
