/*
 * Layout element with elementType 1, an index, position 1 and an anchor defaulting to
 * PdfColor.ALTERNATE.
 */
package app.chart.layout;

import v4.PdfColor;

public final class LabelElement extends ElementBase {
    public int index = 0;
    public int position = 1;
    public PdfColor anchor = PdfColor.ALTERNATE;

    public LabelElement() {
        super();
        this.elementType = 1;
    }
}
