package unnamed;

import android.view.View;

/**
 * A tap on a picker row. The int is what the adapter reports for the row: its position for the
 * text colours and fonts, the colour itself for the clip colours.
 */
public interface SelectListener {
    void onSelect(View view, int value);
}
