/*
 * Layout element base; elementType stays 0 unless a subclass sets it.
 */
package app.chart.layout;

public class ElementBase {
    public int elementType;

    public ElementBase() {
        elementType = 0;
    }
}
