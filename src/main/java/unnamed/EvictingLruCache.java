/*
 * A Glide LRU cache for MultiKeyCache that recycles the key of each entry it evicts; the value is
 * left as it is unless a subclass overrides releaseEntry.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;

class EvictingLruCache extends LruCache {
    final MultiKeyCache cache;

    EvictingLruCache(MultiKeyCache cache, long maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected void onItemEvicted(Object key, Object value) {
        releaseEntry((MultiKeyCache.CacheKey) key, value);
    }

    protected void releaseEntry(MultiKeyCache.CacheKey key, Object value) {
        key.recycle();
    }
}
