package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts a caption can use. A subtitle stores its font as an index into this list: 0 is the
 * system's default typeface, then the font files bundled under {@link #FONTS_DIR} in name order.
 */
public final class FontManager {
    static final String FONTS_DIR = "Fonts/Themes";

    private final Context context;
    private List<FontItem> fonts;

    private FontManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FontManager create(Context context) {
        FontManager manager = new FontManager(context);
        manager.fonts = manager.load(context);
        return manager;
    }

    public List<FontItem> load(Context context) {
        List<FontItem> list = new ArrayList<>();
        list.add(new FontItem(null));
        try {
            String[] files = context.getAssets().list(FONTS_DIR);
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    list.add(new FontItem(FONTS_DIR + "/" + file));
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return list;
    }

    public List<FontItem> getFonts() {
        return fonts;
    }

    /**
     * An index outside the list, such as one stored before a font was removed, gives the default.
     */
    public Typeface getTypeface(int font) {
        FontItem item = font >= 0 && font < fonts.size() ? fonts.get(font) : fonts.get(0);
        return item.getTypeface(context);
    }
}
