// Stand-in for Glide's Lifecycle: addListener adds a lifecycle listener.
package com.bumptech.glide.manager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class Lifecycle {
    public final Set<Object> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public void addListener(Object listener) { listeners.add(listener); }
}
