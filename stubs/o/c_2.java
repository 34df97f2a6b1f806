// Stand-in for AndroidX collection's ArraySet under its shortened name: a set made with an initial
// capacity.
package o;

import java.util.LinkedHashSet;

public final class c_2 extends LinkedHashSet {
    public c_2(int capacity) {
        super(Math.max(capacity, 1));
    }
}
