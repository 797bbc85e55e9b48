package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared set-up of the editor's scrolling lists.
 */
public final class RecyclerHelper {

    private RecyclerHelper() {
    }

    /**
     * A list that scrolls along the given orientation (0 vertical, 1 horizontal) stops flat at its
     * ends, without the over-scroll glow.
     */
    public static void configure(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalFadingEdgeEnabled(orientation == 1);
        recyclerView.setVerticalFadingEdgeEnabled(orientation == 0);
    }
}
