package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds a file of the app's assets by its path.
 */
public final class ResourceResolver {

    private ResourceResolver() {
    }

    /**
     * The path when the app ships an asset under it, else null (null for a null path too).
     */
    public static String resolve(Context context, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        try (InputStream ignored = context.getAssets().open(assetPath)) {
            return assetPath;
        } catch (IOException e) {
            return null;
        }
    }
}
