package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * The colours offered for a caption's text, white (a new caption's colour) first.
 */
public class TextColorProvider extends ColorProvider {

    private static final int[] TEXT_COLORS = {
            Color.WHITE, Color.BLACK, 0xFFFFEB3B, 0xFFFF9800, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A,
            0xFF9E9E9E, 0xFF795548
    };

    public TextColorProvider(Context context) {
        super(TEXT_COLORS);
    }
}
