// Stand-in for AndroidX core's Pools: only its Pool, where release gives an instance back and
// acquire takes one out or returns null when the pool is empty.
package androidx.core.util;

public final class Pools {
    public interface Pool {
        boolean release(Object instance);

        Object acquire();
    }

    private Pools() {
    }
}
