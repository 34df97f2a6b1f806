/*
 * A weak reference to a TipClickListener that holds its key and, when both the listener and z
 * allow caching, a strong reference to its resource, which stays reachable after the listener is
 * collected. Kind 1 of DispatchTask takes these from the queue.
 */
package app.engine;

import app.cache.FieldSpec;
import app.permission.PermissionUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakReference extends WeakReference {
    public final FieldSpec key;
    public Resource resource;
    public final boolean cacheable;

    public ResourceWeakReference(FieldSpec fieldSpec, TipClickListener tipClickListener, ReferenceQueue referenceQueue, boolean z) {
        super(tipClickListener, referenceQueue);
        Resource resource;
        PermissionUtils.checkNotNull(fieldSpec, "Argument must not be null");
        this.key = fieldSpec;
        // The listener is read here, so a null listener throws, and when caching applies its
        // resource must not be null.
        if (tipClickListener.cacheable && z) {
            resource = tipClickListener.resource;
            PermissionUtils.checkNotNull(resource, "Argument must not be null");
        } else {
            resource = null;
        }
        this.resource = resource;
        this.cacheable = tipClickListener.cacheable;
    }
}
