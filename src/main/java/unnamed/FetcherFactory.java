package unnamed;

/**
 * Implementations build a Resource for the given key and memory-cacheable flag.
 */
public interface FetcherFactory<R> {
    Resource<R> build(com.bumptech.glide.load.a_2 serializableKey, boolean isMemoryCacheable);
}
