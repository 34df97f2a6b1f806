/*
 * Layout element with elementType 2, an index and an anchor defaulting to PdfColor.DEFAULT.
 */
package app.chart.layout;

import v4.PdfColor;

public final class ValueElement extends ElementBase {
    public int index = 0;
    public PdfColor anchor = PdfColor.DEFAULT;

    public ValueElement() {
        super();
        this.elementType = 2;
    }
}
