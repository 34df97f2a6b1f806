// Stand-in for AndroidX collection's ArraySet: a set made with an initial capacity.
package androidx.collection;

import java.util.LinkedHashSet;

public final class ArraySet extends LinkedHashSet {
    public ArraySet(int capacity) {
        super(Math.max(capacity, 1));
    }
}
