/*
 * Glide model loader that accepts only http and https Uris, turns each into a UrlModel from its
 * string form and lets a UrlModel loader build the load; the nested factory gets that loader from
 * the MultiModelLoaderFactory for InputStream data.
 */
package unnamed;

import android.net.Uri;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> schemes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<UrlModel, Data> stringModelLoader;

    public UriModelLoader(ModelLoader<UrlModel, Data> stringModelLoader) {
        this.stringModelLoader = stringModelLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        UrlModel stringModel = new UrlModel(model.toString());
        return stringModelLoader.buildLoadData(stringModel, width, height, options);
    }

    @Override
    public boolean handles(Uri model) {
        // Matching is case-sensitive, and a relative Uri's null scheme is simply not in the set.
        return schemes.contains(model.getScheme());
    }

    /**
     * Factory for loading {@link InputStream}s from Urls.
     */
    public static class StreamUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader<>(multiFactory.build(UrlModel.class, InputStream.class));
        }
    }
}
