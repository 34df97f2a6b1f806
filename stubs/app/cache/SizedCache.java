// Stand-in for Glide's LruCache: at most maxSize entries; past it the least recently used go.
package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SizedCache {
    private final long maxSize;
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
            return size() > maxSize;
        }
    };

    public SizedCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(Object key) {
        return entries.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return entries.put(key, value);
    }
}
