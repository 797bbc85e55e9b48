/*
 * Adapts File models into ByteBuffer data for a loading pipeline built on Glide's types. Factory
 * creates the loader, buildLoadData pairs a key for the file with a ByteBufferFetcher, and the
 * fetcher reads the whole file through ByteBufferUtil, reporting either the buffer or the failure
 * to the callback.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferLoader implements ModelLoader<File, ByteBuffer> {

    @Override
    public LoadData<ByteBuffer> buildLoadData(File file, int w, int h, Options options) {
        // The file alone forms the key; width, height and options affect neither the key nor the
        // read.
        return new LoadData<>(new ObjectKey(file), new ByteBufferFetcher(file));
    }

    @Override
    public boolean handles(File file) {
        // Every File is accepted, whatever it contains.
        return true;
    }

    /**
     * Reads a {@link File} into a {@link ByteBuffer}.
     */
    private static final class ByteBufferFetcher implements DataFetcher<ByteBuffer> {
        private final File file;

        ByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            ByteBuffer result;
            try {
                // Reads on the calling thread; an IOException goes to onLoadFailed and nothing
                // else is delivered.
                result = ByteBufferUtil.fromFile(file);
            } catch (IOException e) {
                if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(result);
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL reports that the bytes came from the device rather than a remote source.
            return DataSource.LOCAL;
        }
    }

    /**
     * Factory for loading {@link File} {@link ByteBuffer}s.
     */
    public static class Factory implements ModelLoaderFactory<File, ByteBuffer> {

        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new FileByteBufferLoader();
        }
    }
}
