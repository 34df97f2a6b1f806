package app.collection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Map that keeps its entries in insertion order and reaches them by position as well as by key.
 * count is the number of entries.
 */
public final class CounterHolder {
    public int count;
    private final ArrayList keys;
    private final ArrayList values;

    public CounterHolder(int capacity) {
        this.keys = new ArrayList(capacity);
        this.values = new ArrayList(capacity);
    }

    // A key already present keeps its position and gets the new value.
    public Object put(Object key, Object value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        count = keys.size();
        return null;
    }

    public boolean containsKey(Object key) {
        return keys.contains(key);
    }

    public Object getOrDefault(Object key, Object defaultValue) {
        int index = keys.indexOf(key);
        return index >= 0 ? values.get(index) : defaultValue;
    }

    public Set keySet() {
        return new LinkedHashSet(keys);
    }

    public Object groupKeyAt(int index) {
        return keys.get(index);
    }

    public Object itemAt(int index) {
        return values.get(index);
    }
}
