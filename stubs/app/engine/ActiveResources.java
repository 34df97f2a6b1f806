// Stand-in for Glide's active resources: the resources in use, held weakly by key; a reference
// that the collector enqueues is released from the table.
package app.engine;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

import app.cache.FieldSpec;

public final class ActiveResources {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final HashMap<FieldSpec, ResourceWeakReference> active = new HashMap<>();

    public synchronized void release(ResourceWeakReference reference) {
        if (active.get(reference.key) == reference) {
            active.remove(reference.key);
        }
        reference.resource = null;
    }
}
