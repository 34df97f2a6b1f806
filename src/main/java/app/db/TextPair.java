/*
 * Holds two strings fixed at construction; nulls are kept as given.
 */
package app.db;

public final class TextPair {
    public final String first, second;
    public TextPair(String a, String b) { this.first = a; this.second = b; }
}
