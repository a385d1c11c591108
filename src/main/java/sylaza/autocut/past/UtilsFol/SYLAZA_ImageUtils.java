package sylaza.autocut.past.UtilsFol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers shared by the pages: decoding a picked file and scaling to an exact size.
 */
public class SYLAZA_ImageUtils {

    /**
     * Decodes the image file at path; null when the path is null or the file is not an image.
     */
    public static Bitmap decodeBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Returns the bitmap stretched to exactly width x height (filtered).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
