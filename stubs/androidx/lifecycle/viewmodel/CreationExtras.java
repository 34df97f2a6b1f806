// Stand-in for AndroidX CreationExtras: extra values handed to a view model factory, by key.
package androidx.lifecycle.viewmodel;

import java.util.LinkedHashMap;

public abstract class CreationExtras {
    public final LinkedHashMap<Key<?>, Object> a = new LinkedHashMap<>();

    public static final CreationExtras Empty = new CreationExtras() {
    };

    public interface Key<T> {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) a.get(key);
    }
}
