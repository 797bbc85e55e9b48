package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One font a caption can be drawn in: a font file of the app's assets, or the system's default
 * typeface when it has none.
 */
public class FontItem {
    private final String assetPath;

    public FontItem(String assetPath) {
        this.assetPath = assetPath;
    }

    public Typeface getTypeface(Context context) {
        return assetPath == null ? Typeface.DEFAULT : FontLoader.getTypeface(context, assetPath);
    }
}
