/*
 * Runs a font query as a Callable and stores the resulting typeface in the shared FontProvider
 * cache under the given key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.concurrent.Callable;

final class FontRequestCallable implements Callable<FontProvider.FontFamilyResult> {
    final String cacheKey;
    final Context context;
    final FontRequest request;
    final int style;

    FontRequestCallable(Context context, FontRequest fontRequest, int i, String str) {
        this.context = context;
        this.request = fontRequest;
        this.style = i;
        this.cacheKey = str;
    }

    @Override
    public FontProvider.FontFamilyResult call() throws Exception {
        FontProvider.FontFamilyResult query = FontProvider.query(this.context, this.request, this.style);
        Typeface typeface = query.typeface;
        // A query without a typeface leaves the cache untouched, but its result is still returned.
        if (typeface != null) {
            FontProvider.cache.put(this.cacheKey, typeface);
        }
        return query;
    }
}
