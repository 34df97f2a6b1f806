/*
 * Immutable width/height pair of floats with field-by-field equality and a toString such as
 * "12.0x8.0".
 */
package chart.support;

/**
 * Width and height pair of float values.
 */
public final class SizeF {
    public final float width;
    public final float height;

    public SizeF(final float width, final float height) {
        this.width = width;
        this.height = height;
    }

    // defining equals and hashCode for the Size object
    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SizeF)) {
            return false;
        }
        final SizeF other = (SizeF) obj;
        return (width == other.width) && (height == other.height);
    }

    @Override
    public final int hashCode() {
        // XOR of the two bit patterns, so swapped sizes like 3x4 and 4x3 share a hash and any
        // square with width equal to height hashes to 0.
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
