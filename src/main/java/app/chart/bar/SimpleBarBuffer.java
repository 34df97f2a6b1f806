/*
 * Concrete BarBuffer that adds nothing beyond the base array and state.
 */
package app.chart.bar;

public final class SimpleBarBuffer extends BarBuffer {

    public SimpleBarBuffer(int size) {
        super(size);
    }
}
