/*
 * Walks the direct children of a view group for a ViewVisitor and describes a view's on-screen
 * bounds as JSON. traverse passes each child, this walker and the given state to the visitor.
 * Children are visited in child order, or, when elevatedOnly is set on Lollipop and later, grouped
 * by Z value from lowest to highest. Views that are not groups produce no visits.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ZOrderedViewWalker implements ViewStateWalker {
    /**
     * Scratch array that getLocationOnScreen fills on each getState call.
     */
    private final int[] cachedLocation = new int[2];

    // Visits the children grouped by their Z value, lowest first.
    @TargetApi(21)
    private void traverseSortedByZ(ViewGroup root, JSONObject state, ViewVisitor visitor) {
        // Float keys group children by exact Z value; children within one group keep their child
        // order.
        HashMap<Float, ArrayList<View>> viewsByZ = new HashMap<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            ArrayList<View> viewsAtZ = viewsByZ.get(child.getZ());
            if (viewsAtZ == null) {
                viewsAtZ = new ArrayList<>();
                viewsByZ.put(child.getZ(), viewsAtZ);
            }

            viewsAtZ.add(child);
        }

        ArrayList<Float> sortedZLevels = new ArrayList<>(viewsByZ.keySet());
        // Ascending order; for example, children at Z 4, 0 and 4 are visited as the Z 0 child
        // first, then both Z 4 children in their original order.
        Collections.sort(sortedZLevels);
        for (Float z : sortedZLevels) {
            ArrayList<View> viewsAtZ = viewsByZ.get(z);
            for (View v : viewsAtZ) {
                visitor.visit(v, this, state);
            }
        }
    }

    @Override
    public void traverse(View view, JSONObject state, ViewVisitor visitor, boolean elevatedOnly) {
        if (!(view instanceof ViewGroup))
            return;

        ViewGroup group = (ViewGroup) view;

        // getZ exists only from API 21, so earlier versions fall back to plain child order.
        if (elevatedOnly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            traverseSortedByZ(group, state, visitor);
        } else {
            traverseChildren(group, state, visitor);
        }
    }

    @Override
    public JSONObject getState(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The location is in screen coordinates, so it includes the window's offset and not just
        // the position within the parent.
        view.getLocationOnScreen(cachedLocation);
        int x = cachedLocation[0];
        int y = cachedLocation[1];
        return ViewJsonFactory.fromBounds(x, y, width, height);
    }

    private void traverseChildren(ViewGroup root, JSONObject parentState, ViewVisitor visitor) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            visitor.visit(child, this, parentState);
        }
    }
}
