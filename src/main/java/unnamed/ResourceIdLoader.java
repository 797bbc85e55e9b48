/*
 * Loads Android resources by integer id. It turns the id into an android.resource Uri and hands
 * that Uri to a Uri-based ModelLoader for the same data type. Each nested factory builds one such
 * loader. Three of them ask the MultiModelLoaderFactory for a Uri loader that yields asset file
 * descriptors, parcel file descriptors or input streams, while ResourceUriFactory wraps
 * UnitModelLoader.getInstance() instead. An id that doesn't resolve produces no load data.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.InputStream;

public class ResourceIdLoader<Data> implements ModelLoader<Integer, Data> {
    private static final String TAG = "ResourceLoader";
    private final Resources resources;
    private final ModelLoader<Uri, Data> loader;

    public ResourceIdLoader(Resources resources, ModelLoader<Uri, Data> loader) {
        this.resources = resources;
        this.loader = loader;
    }

    private Uri resourceIdToUri(Integer model) {
        try {
            return Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE
                            + "://"
                            + resources.getResourcePackageName(model)
                            + '/'
                            + resources.getResourceTypeName(model)
                            + '/'
                            + resources.getResourceEntryName(model));
        } catch (Resources.NotFoundException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Received invalid resource id: " + model, e);
            }
            return null;
        }
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Integer model, int width, int height, com.bumptech.glide.load.Options options) {
        final Uri uri = resourceIdToUri(model);
        // A null Uri short-circuits to null instead of reaching the wrapped loader.
        return uri == null ? null : loader.buildLoadData(uri, width, height, options);
    }

    @Override
    public boolean handles(Integer integer) {
        // Accepts every Integer. Invalid ids are only detected when buildLoadData resolves them.
        return true;
    }

    public static class ResourceUriFactory implements ModelLoaderFactory<Integer, Uri> {
        private final Resources resources;

        public ResourceUriFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, Uri> build(MultiModelLoaderFactory multiFactory) {
            // Ignores multiFactory and wraps UnitModelLoader.getInstance(), so no registered Uri
            // loader is consulted.
            return new ResourceIdLoader<>(resources, UnitModelLoader.getInstance());
        }
    }

    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
        private final Resources resources;

        public AssetFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory supplies the registered Uri loader for AssetFileDescriptor output. The
            // next two factories do the same for their own data types.
            return new ResourceIdLoader<>(resources, multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }
    }


    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        private final Resources resources;

        public ParcelFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new ResourceIdLoader<>(resources, multiFactory.build(Uri.class, ParcelFileDescriptor.class));
        }
    }

    public static class InputStreamFactory implements ModelLoaderFactory<Integer, InputStream> {
        private final Resources resources;

        public InputStreamFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ResourceIdLoader<>(resources, multiFactory.build(Uri.class, InputStream.class));
        }
    }
}
