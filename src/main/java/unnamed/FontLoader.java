package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's font assets, each loaded once per process. A null name gives null, and
 * the view keeps its default typeface.
 */
public final class FontLoader {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontLoader() {
    }

    public static Typeface getTypeface(Context context, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
