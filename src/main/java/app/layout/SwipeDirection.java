/*
 * Lists two swipe directions, each carrying a fixed integer code, 1 or 2.
 */
package app.layout;

public enum SwipeDirection {
    TO_RIGHT(1), TO_LEFT(2);

    public final int value;

    SwipeDirection(int v) { this.value = v; }
}
