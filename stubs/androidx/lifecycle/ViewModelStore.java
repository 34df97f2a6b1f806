// Stand-in for AndroidX ViewModelStore: the view models of one owner, by key.
package androidx.lifecycle;

import java.util.LinkedHashMap;

public class ViewModelStore {
    public final LinkedHashMap<String, ViewModel> a = new LinkedHashMap<>();

    public final ViewModel get(String key) {
        return a.get(key);
    }

    public final void clear() {
        for (ViewModel vm : a.values()) {
            vm.b();
        }
        a.clear();
    }
}
