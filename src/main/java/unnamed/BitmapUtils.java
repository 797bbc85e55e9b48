package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import java.io.IOException;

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
     * Decodes a drawable at the given size; null when it cannot be decoded.
     */
    public static Bitmap decodeResource(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap at the given size; filter smooths it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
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

    /**
     * The bitmap turned upside down (180 degrees).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes a photo file at full quality. With upright, the picture is turned as its EXIF
     * orientation asks (the camera screen writes one: 6 is 90 degrees, 3 is 180, 8 is 270).
     */
    public static Bitmap loadBitmap(String path, boolean upright) throws IOException {
        Bitmap bitmap = decodeFile(path, false);
        if (bitmap == null || !upright) {
            return bitmap;
        }
        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Fits the picture to the app's video frame: scaled down, keeping its aspect, until it lies
     * within the size class's long side by short side in its own orientation. A smaller picture is
     * kept as it is.
     */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        SizeClass size = LayoutHelper.getInstance().getSizeClass();
        boolean landscape = bitmap.getWidth() >= bitmap.getHeight();
        int maxWidth = landscape ? size.getLongSide() : size.getShortSide();
        int maxHeight = landscape ? size.getShortSide() : size.getLongSide();
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A copy in the given pixel format; the bitmap itself when it already has it, null for null.
     */
    public static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
        if (bitmap == null || bitmap.getConfig() == config) {
            return bitmap;
        }
        return bitmap.copy(config, false);
    }

    /**
     * The bitmap flipped left to right.
     */
    public static Bitmap mirror(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A picture file decoded at the given size (RGB_565); null when it is no image.
     */
    public static Bitmap loadScaled(String path, int width, int height, boolean filter) {
        Bitmap bitmap = decodeFile(path, true);
        return bitmap == null ? null : scaleBitmap(bitmap, width, height, filter);
    }
}
