/*
 * Declares a cache of Glide resources keyed by Key, with removal, insertion, full clearing,
 * trimming by level and a callback for each removed resource.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface MemoryCache {
    interface ResourceRemovedListener {
        void onResourceRemoved(com.bumptech.glide.load.engine.Resource<?> removed);
    }
    Resource<?> remove(Key key);
    Resource<?> put(Key key, Resource<?> resource);
    void clearMemory();
    void trimMemory(int level);
    void setResourceRemovedListener(ResourceRemovedListener listener);
}
