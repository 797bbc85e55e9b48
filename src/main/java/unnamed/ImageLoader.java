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
}
