package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process-wide memory cache of decoded frames and thumbnails, keyed by file path. It holds at
 * most an eighth of the heap; the least recently used bitmaps go first.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns null for a null path or one not cached.
     */
    public Bitmap get(String path) {
        return path == null ? null : cache.get(path);
    }

    /**
     * A null path or bitmap is not stored.
     */
    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    public void remove(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }
}
