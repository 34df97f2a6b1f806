// Stand-in for AndroidX MutableCreationExtras: creation extras that can be added to.
package androidx.lifecycle.viewmodel;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
    }

    public MutableCreationExtras(CreationExtras initial) {
        a.putAll(initial.a);
    }

    public <T> void set(Key<T> key, T value) {
        a.put(key, value);
    }
}
