// Stand-in for Glide's shortened RequestManager: the lifecycle (f) that it adds itself to as a listener.
package com.bumptech.glide;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class i_2 {
    /** Glide's shortened Lifecycle: f(listener) adds a lifecycle listener. */
    public static final class Lifecycle {
        public final Set<Object> listeners = Collections.newSetFromMap(new WeakHashMap<>());
        public void f(Object listener) { listeners.add(listener); }
    }

    public final Lifecycle f;

    public i_2(Lifecycle f) { this.f = f; }
}
