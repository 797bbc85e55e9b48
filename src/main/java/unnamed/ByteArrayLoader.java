/*
 * Lets a Glide-style model-loader pipeline load data straight from in-memory byte arrays.
 * buildLoadData pairs a key built from the array with a fetcher. When that fetcher is asked to
 * load, it hands the bytes to a ByteConverter and passes the result to the callback on the same
 * thread. The two nested factories decide the output type: BufferFactory builds loaders that
 * produce ByteBuffer, and StreamFactory builds loaders that produce InputStream.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data>
{
    private final ByteConverter<Data> converter;
    
    public ByteArrayLoader(final ByteConverter<Data> conv) {
        this.converter = conv;
    }
    
    @Override
    public LoadData<Data> buildLoadData(final byte[] model, final int width, final int height, final Options options) {
        // Width, height and options are ignored, so the cache key depends only on the array, and
        // conversion waits until loadData.
        return new LoadData<>(new ByteArrayKey(model), new ByteArrayFetcher<>(model, this.converter));
    }
    
    @Override
    public boolean handles(final byte[] model) {
        // Accepts every byte array, including empty ones, because no size or content check is
        // made.
        return true;
    }
    
    private static class ByteArrayFetcher<Data> implements Fetcher<Data>
    {
        private final ByteConverter<Data> converter;
        private final byte[] data;
        
        ByteArrayFetcher(final byte[] data, final ByteConverter<Data> converter) {
            this.data = data;
            this.converter = converter;
        }
        
        /**
         * loadData finishes on the calling thread, so there is no pending work to stop and nothing
         * to release afterwards.
         */
        @Override
        public void cancel() {
        }
        
        @Override
        public void cleanup() {
        }
        
        @Override
        public Class<Data> getDataClass() {
            return this.converter.getDataClass();
        }
        
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
        
        @Override
        public void loadData(final Priority priority, final FetchCallback<? super Data> callback) {
            // Conversion happens on the calling thread, and an exception thrown by convert
            // propagates to the caller rather than reaching the callback.
            callback.onDataReady(this.converter.convert(this.data));
        }
    }
    
    /**
     * getDataClass must match the type that convert returns, because the fetcher reports it as its
     * own data class.
     */
    public interface ByteConverter<Data>
    {
        Data convert(final byte[] p0);
        
        Class<Data> getDataClass();
    }
    
    public static class BufferFactory implements ModelLoaderFactory<byte[], ByteBuffer>
    {
        @Override
        public ModelLoader<byte[], ByteBuffer> build(final MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<ByteBuffer>(new ByteBufferConverter(this));
        }
    }
    
    public static class StreamFactory implements ModelLoaderFactory<byte[], InputStream>
    {
        @Override
        public ModelLoader<byte[], InputStream> build(final MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<InputStream>(new ByteStreamConverter(this));
        }
    }
}
