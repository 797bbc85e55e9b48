/*
 * Static pass-throughs to butterknife's Utils with the same arguments: the source view, a resource
 * id, and a who text that Utils puts in the error when a required view is missing. findView and
 * findViewAsType forward to the required versions, so they fail in the same way rather than return
 * null.
 */
package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of the *_ViewBinding classes: butterknife's Utils, plus the two short names
 * that the bindings use for required views.
 */
public final class ViewFinder {

    /**
     * Only static methods, so no instances.
     */
    private ViewFinder() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findOptionalViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /**
     * Goes through findRequiredView, so a missing view throws here too.
     */
    public static View findView(View source, int id, String who) {
        return findRequiredView(source, id, who);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }
}
