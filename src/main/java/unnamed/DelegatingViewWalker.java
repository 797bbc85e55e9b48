package unnamed;

import android.view.View;

import org.json.JSONObject;

/** Visits every registered root view with the wrapped walker and reports an empty state for itself. */
public class DelegatingViewWalker implements ViewStateWalker {

    private final ViewStateWalker delegate;

    public DelegatingViewWalker(ViewStateWalker delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyToViews(View view, JSONObject parentState, ViewStateWalker.ViewVisitor visitor, boolean diff) {
        // The view argument and diff flag are ignored; every registered root view goes to the
        // visitor with the wrapped walker, not this one.
        for (View child : ViewRegistry.getInstance().getRootViews()) {
            visitor.visit(child, delegate, parentState);
        }
    }

    @Override
    public JSONObject getState(View view) {
        // The same all-zero state is returned for any view.
        return ViewJsonFactory.create(0, 0, 0, 0);
    }
}
