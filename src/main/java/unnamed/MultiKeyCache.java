package unnamed;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * A cache of values keyed by a model together with a width and a height.
 *
 * @param <A> the type of the model used as part of the key.
 * @param <B> the type of the cached value.
 */
public class MultiKeyCache<A, B> {
    private final LruCache<CacheKey<A>, B> cache;

    public MultiKeyCache(long size) {
        cache =
                new EvictingLruCache(
                        this,
                        size);
    }

    /**
     * Returns the value stored for the given model and size.
     *
     * @param model  The model part of the key.
     * @param width  The width part of the key.
     * @param height The height part of the key.
     */
    public B get(A model, int width, int height) {
        // The lookup key comes from a shared pool and goes back to it as soon as the lookup has
        // finished.
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        B result = cache.get(key);
        key.recycle();
        return result;
    }

    /**
     * Stores a value keyed by the given model and size.
     *
     * @param model  The model part of the key.
     * @param width  The width part of the key.
     * @param height The height part of the key.
     * @param value  The value to store.
     */
    public void put(A model, int width, int height, B value) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        // This key is not recycled, because the cache keeps it as a stored key. Reinitialising it
        // from the pool would change a key that is already held in the cache.
        cache.put(key, value);
    }

    static final class CacheKey<A> {
        /**
         * The pool is static, so every cache instance shares it. Access to it is therefore
         * synchronized.
         */
        private static final Queue<CacheKey<?>> pool =
               Util.createQueue(0);
        private int width;
        private int height;
        private A model;

        private CacheKey() {}

        @SuppressWarnings("unchecked")
        static <A> CacheKey<A> obtain(A model, int width, int height) {
            CacheKey<A> key;
            synchronized (pool) {
                key = (CacheKey<A>) pool.poll();
            }
            if (key == null) {
                key = new CacheKey<>();
            }
            // This runs outside the lock, because a key taken from the pool is owned only by this
            // caller.
            key.init(model, width, height);
            return key;
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey<?> other = (CacheKey<?>) o;
                // The model must not be null: equals and hashCode both call methods on it.
                return width == other.width
                        && height == other.height
                        && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, height 2, width 3 and a model hash of 5 give (2*31+3)*31+5 = 2020.
            // Overflow simply wraps.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }

        /**
         * After this call the caller must not use the key again, since another obtain may
         * reinitialise it.
         */
        public void recycle() {
            synchronized (pool) {
                pool.offer(this);
            }
        }
    }
}
