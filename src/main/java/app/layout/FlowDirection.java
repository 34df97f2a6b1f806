/*
 * Lists four flow directions, each carrying a fixed integer code from 1 to 4.
 */
package app.layout;

public enum FlowDirection {
    LEFT_TO_RIGHT(1),
    RIGHT_TO_LEFT(2),
    TOP_TO_BOTTOM(3),
    BOTTOM_TO_END(4);

    public final int value;

    FlowDirection(int v) { this.value = v; }
}
