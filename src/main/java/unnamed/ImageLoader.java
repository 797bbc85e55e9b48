package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads a project's thumbnail into a list row off the main thread. The row's view carries the id
 * of the project it shows as its tag; a view recycled for another project in the meantime keeps
 * its new picture. Loaded pictures go to the BitmapCache under their path.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(final int projectId, final File file, final ImageView view) {
        final String path = file.getAbsolutePath();
        MainThreadPoster.post(new CancelableTask<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = BitmapUtils.decodeFile(path, true);
                BitmapCache.getInstance().put(path, bitmap);
                return bitmap;
            }

            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null && Integer.valueOf(projectId).equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Shows the picture at path in the view at once, turned by rotation degrees and mirrored when
     * flipped, as the clip is drawn. False when the file cannot be decoded.
     */
    public static boolean loadInto(String path, ImageView view, int rotation, boolean flipped) {
        Bitmap bitmap = path != null ? BitmapUtils.decodeFile(path, false) : null;
        if (bitmap == null) {
            return false;
        }
        if (rotation != 0 || flipped) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(rotation);
            if (flipped) {
                matrix.postScale(-1f, 1f);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        view.setImageBitmap(bitmap);
        return true;
    }
}
