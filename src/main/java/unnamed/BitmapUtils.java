package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * Decodes photo files for clips and thumbnails. A file that cannot be decoded gives null.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * With lowMemory the pixels take 2 bytes (RGB_565), as for thumbnails, instead of 4.
     */
    public static Bitmap decodeFile(String path, boolean lowMemory) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = lowMemory ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads only the header: the picture's width and height, or 0x0 when the file is no image.
     */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
