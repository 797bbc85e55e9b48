package unnamed;

import android.view.View;

/**
 * Tap on an item of one of the editor's lists (toolbar tools, transitions); position indexes
 * the adapter's items.
 */
public interface ToolItemListener {
    void onItemClick(View view, int position);
}
