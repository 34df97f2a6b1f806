/*
 * Immutable pair of a type and the Registration associated with it.
 */
package app.registry;

import app.encoding.Registration;

public final class TypeResolverBinding {
    public final Class type;
    public final Registration registration;

    public TypeResolverBinding(Class type, Registration registration) {
        this.type = type;
        this.registration = registration;
    }
}
