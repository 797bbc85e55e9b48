package unnamed;

import android.content.Context;

import java.util.List;

import io.reactivex.Single;

/**
 * Loads the caption fonts off the calling thread.
 */
public class FontRepository {
    final FontManager source;

    public FontRepository(FontManager source) {
        this.source = source;
    }

    public Single<List<FontItem>> getFonts(Context context) {
        return Single.create(new FontListLoader(this, context));
    }
}
