/*
 * Immutable pair of a type and the BindingFactory registered for it.
 */
package app.registry;

import app.binding.BindingFactory;

public final class TypeBinding {
    public final Class type;
    public final BindingFactory factory;

    public TypeBinding(Class type, BindingFactory factory) {
        this.type = type;
        this.factory = factory;
    }
}
