/*
 * One method builds a resource from a key and a memory-cacheable flag.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface FetcherFactory<R> {
    Resource<R> build(Key serializableKey, boolean isMemoryCacheable);
}
