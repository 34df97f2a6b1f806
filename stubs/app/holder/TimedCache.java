// Stand-in for Glide's ModelCache: keeps at most maxSize entries, dropping the least recently used.
package app.holder;

import java.util.LinkedHashMap;
import java.util.Map;

public class TimedCache extends LinkedHashMap<Object, Object> {
    public final long maxSize;

    public TimedCache(long maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxSize;
    }
}
