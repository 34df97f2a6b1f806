/*
 * Immutable pair of two strings, set once in the constructor.
 */
package app.db;

public final class KeyValuePair {
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
