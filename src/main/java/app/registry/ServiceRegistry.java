/*
 * Holds a pending-value slot and a counter that starts at zero. It also holds one shared default
 * module descriptor, built once when the class loads.
 */
package app.registry;

import app.collection.CounterHolder;
import app.engine.ComponentDescriptor;
import app.engine.ModuleDescriptor;
import app.scope.ScopeSettings;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ServiceRegistry {
    /**
     * Built in the static block: a ModuleDescriptor typed with Object.class throughout, holding a
     * single component that has an empty list and ScopeSettings(0).
     */
    public static final ModuleDescriptor DEFAULT_TABLE;
    public final AtomicReference pending;
    public final CounterHolder counter;

    public ServiceRegistry() {
        CounterHolder afstand2 = new CounterHolder(0);

        // The reference starts empty (null) until something sets it.
        this.pending = new AtomicReference();
        this.counter = afstand2;
    }

    static {
        ComponentDescriptor artikel = new ComponentDescriptor(Object.class, Object.class, Object.class, Collections.emptyList(), new ScopeSettings(0), null);
        DEFAULT_TABLE = new ModuleDescriptor(Object.class, Object.class, Object.class, Collections.singletonList(artikel), null);
    }
}
