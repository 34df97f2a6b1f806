/*
 * Holds one AccessImpl in a final field typed as Access.
 */
package holder;

import access.AccessImpl;

public final class Holder {
    public final Access source;

    public Holder(AccessImpl access) {
        this.source = access;
    }
}
