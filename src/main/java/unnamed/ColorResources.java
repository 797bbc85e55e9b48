/*
 * Resolves ColorStateList resources. On API 23 and later it asks the Context directly; on older
 * versions it inflates the XML itself with the current theme and caches the result per Context and
 * resource id. Each cache entry records the Configuration in effect when it was inflated, and a
 * lookup under a different configuration discards the entry so it is inflated again. The cache is
 * a WeakHashMap keyed by Context, so entries do not keep a Context alive. Every access to the
 * cache goes through one lock. Plain colour values and failed inflations fall back to
 * ContextCompat, and drawables are delegated to AppCompatDrawableManager.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class ColorResources {

    /**
     * One reusable TypedValue per thread, so isColorType allocates nothing per call and threads
     * never share a mutable buffer.
     */
    private static final ThreadLocal<TypedValue> threadTypedValue;

    private static final WeakHashMap<Context, SparseArray<CacheEntry>> cache;

    /**
     * WeakHashMap and SparseArray are not thread-safe, so both the read path and the write path
     * synchronize on this single object.
     */
    private static final Object cacheLock;

    static {
        threadTypedValue = new ThreadLocal<>();
        cache = new WeakHashMap<>(0);
        cacheLock = new Object();
    }

    private static void addToCache(final Context ctx, final int id, final ColorStateList c) {
        synchronized (ColorResources.cacheLock) {
            SparseArray<CacheEntry> sparseArray;
            if ((sparseArray = ColorResources.cache.get(ctx)) == null) {
                sparseArray = new SparseArray<>();
                ColorResources.cache.put(ctx, sparseArray);
            }
            // If the id is already present, SparseArray.append falls back to put, which replaces
            // the earlier entry.
            sparseArray.append(id, new CacheEntry(c, ctx.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(final Context o, final int n) {
        synchronized (ColorResources.cacheLock) {
            final SparseArray<CacheEntry> sparseArray = ColorResources.cache.get(o);
            if (sparseArray != null && sparseArray.size() > 0) {
                final CacheEntry cacheEntry = sparseArray.get(n);
                if (cacheEntry != null) {
                    // Example: an entry cached in portrait stops matching after rotation, so it is
                    // removed and null is returned, and the caller inflates it again.
                    if (cacheEntry.config.equals(o.getResources().getConfiguration())) {
                        return cacheEntry.colors;
                    }
                    sparseArray.remove(n);
                }
            }
            return null;
        }
    }

    public static ColorStateList getColorStateList(final Context context, final int n) {
        // From API 23 the framework resolves themed colour state lists itself, so nothing is
        // cached on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(n);
        }
        final ColorStateList cachedColorStateList = getCachedColorStateList(context, n);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        final ColorStateList inflateColorStateList = inflateColorStateList(context, n);
        if (inflateColorStateList != null) {
            addToCache(context, n, inflateColorStateList);
            return inflateColorStateList;
        }
        // Reached for plain colour values or when inflation failed.
        return ContextCompat.getColorStateList(context, n);
    }

    public static Drawable getDrawable(final Context context, final int n) {
        return AppCompatDrawableManager.get().getDrawable(context, n);
    }

    private static TypedValue getTypedValue() {
        TypedValue threadValue;
        if ((threadValue = ColorResources.threadTypedValue.get()) == null) {
            threadValue = new TypedValue();
            ColorResources.threadTypedValue.set(threadValue);
        }
        return threadValue;
    }

    /**
     * Returns null for plain colours and on any parse failure; the finally block closes the parser
     * on every path, including the exception path.
     */
    private static ColorStateList inflateColorStateList(final Context context, final int i) {
        if (isColorType(context, i)) {
            return null;
        }
        final Resources resources = context.getResources();
        final XmlResourceParser xml = resources.getXml(i);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        } catch (Exception ex) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", ex);
            return null;
        } finally {
            xml.close();
        }
    }

    // Plain colour values (types 28..31) have no XML to inflate.
    private static boolean isColorType(final Context context, final int i) {
        final Resources resources = context.getResources();
        final TypedValue typedValue = getTypedValue();
        // Passing true resolves references, so an alias to a colour is tested by the type of its
        // final value.
        resources.getValue(i, typedValue, true);
        // These bounds are TypedValue.TYPE_FIRST_COLOR_INT and TYPE_LAST_COLOR_INT.
        return typedValue.type >= 28 && typedValue.type <= 31;
    }

    /**
     * Pairs an inflated list with the configuration at inflation time so a lookup can tell when it
     * is stale.
     */
    private static class CacheEntry {
        final ColorStateList colors;
        final Configuration config;

        CacheEntry(final ColorStateList colors, final Configuration config) {
            this.colors = colors;
            this.config = config;
        }
    }
}
