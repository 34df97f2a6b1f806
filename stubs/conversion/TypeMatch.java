// Stand-in for Glide's TranscoderRegistry entry: a registered conversion from one resource class
// to another.
package conversion;

public final class TypeMatch {
    public final Class fromType;
    public final Class toType;

    public TypeMatch(Class fromType, Class toType) {
        this.fromType = fromType;
        this.toType = toType;
    }
}
