/*
 * Wraps a single immutable string set once at construction.
 */
package app.catalog;

public final class TextHolder {
    public final String text;

    public TextHolder(String string2) {
        this.text = string2;
    }
}
