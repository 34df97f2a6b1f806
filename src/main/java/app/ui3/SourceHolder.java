/*
 * Holds the ProductDialog passed at construction as its only field.
 */
package app.ui3;

public final class SourceHolder {
    public final ProductDialog source;

    public SourceHolder(ProductDialog owner) {
        this.source = owner;
    }
}
