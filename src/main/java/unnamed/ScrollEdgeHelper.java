/*
 * Tells an over-scroll effect whether a RecyclerView sits at its start or end edge, along the axis
 * of its layout manager. The constructor picks a horizontal or vertical checker once. Both answers
 * come from canScrollHorizontally or canScrollVertically, and the disabled flag turns both off
 * together.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ScrollEdgeHelper implements OverScrollAdapter {

    protected final RecyclerView recyclerView;
    protected final EdgeChecker edgeChecker;
    /**
     * When true, both edge queries report false whatever the scroll position.
     */
    protected boolean disabled = false;

    public ScrollEdgeHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Read once here, so the layout manager must be set before construction; a null manager
        // fails both instanceof tests and throws, and a later change of orientation is not seen.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm instanceof LinearLayoutManager || lm instanceof StaggeredGridLayoutManager) {

            int or;
            if (lm instanceof LinearLayoutManager) {
                or = ((LinearLayoutManager) lm).getOrientation();
            } else {
                or = ((StaggeredGridLayoutManager) lm).getOrientation();
            }

            // Both managers share the same HORIZONTAL value, so this one comparison serves either.
            if (or == LinearLayoutManager.HORIZONTAL) {
                edgeChecker = new HorizontalEdgeChecker();
            } else {
                edgeChecker = new VerticalEdgeChecker();
            }

        } else {
            throw new IllegalArgumentException("Recycler views with custom layout managers are not supported by this adapter out of the box." +
                    "Try implementing and providing an explicit 'impl' parameter to the other c'tors, or otherwise create a custom adapter subclass of your own.");
        }
    }

    @Override
    public boolean isScrolledToEnd() {
        return !disabled && edgeChecker.isAtEnd();
    }

    @Override
    public boolean isScrolledToStart() {
        return !disabled && edgeChecker.isAtStart();
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    protected class HorizontalEdgeChecker implements ScrollEdgeHelper.EdgeChecker {

        @Override
        public boolean isAtEnd() {
            // A list shorter than the view cannot scroll either way, so it counts as being at both
            // its start and its end.
            return !recyclerView.canScrollHorizontally(1);
        }

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollHorizontally(-1);
        }

    }

    protected interface EdgeChecker {
        boolean isAtEnd();
        boolean isAtStart();
    }

    protected class VerticalEdgeChecker implements ScrollEdgeHelper.EdgeChecker {

        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollVertically(1);
        }

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollVertically(-1);
        }
    }
}
