/*
 * Creates an ItemView for a context, wired to the given listener.
 */
package unnamed;

import android.content.Context;

public interface ItemViewFactory {
    ItemView create(Context context, ItemView.Listener listener);
}
