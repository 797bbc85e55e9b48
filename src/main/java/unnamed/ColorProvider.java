package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * The colours offered in the editor's colour pickers, such as the letterbox colour of a resized
 * clip.
 */
public class ColorProvider {

    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, 0xFF9E9E9E, 0xFF424242, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    private final int[] colors;

    public ColorProvider(Context context) {
        this(COLORS);
    }

    protected ColorProvider(int[] colors) {
        this.colors = colors;
    }

    public int getCount() {
        return colors.length;
    }

    public int getColor(int position) {
        return colors[position];
    }
}
