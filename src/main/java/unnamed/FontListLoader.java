/*
 * Loads the font list when a single-value stream is subscribed: the repository's source is read
 * with the stored context and the list is emitted as success, or any exception is emitted as an
 * error.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class FontListLoader implements SingleOnSubscribe<List<FontItem>> {
    final Context context;
    final FontRepository loader;

    FontListLoader(FontRepository loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void subscribe(SingleEmitter<List<FontItem>> emitter) throws Exception {
        try {
            emitter.onSuccess(loader.source.load(context));
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
