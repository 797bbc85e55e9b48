package unnamed;

import android.view.View;

/**
 * Told when a theme of the style chooser's list is tapped.
 */
public interface OnThemeSelectedListener {

    void onThemeSelected(View view, int position);
}
