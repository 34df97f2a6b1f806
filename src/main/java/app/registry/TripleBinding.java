/*
 * Immutable record pairing a type with an implementation type and the Resolver used for it.
 */
package app.registry;

import decode.Resolver;

public final class TripleBinding {
    public final Class type;
    public final Class implType;
    public final Resolver resolver;

    public TripleBinding(Class type, Class implType, Resolver resolver) {
        this.type = type;
        this.implType = implType;
        this.resolver = resolver;
    }
}
