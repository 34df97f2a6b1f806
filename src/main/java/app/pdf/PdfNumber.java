/*
 * Wraps a double as a PDF number; whole values print without a fraction, so 612.0 prints as "612".
 */
package app.pdf;

/** A PDF number. */
public final class PdfNumber extends PdfObject {
    public final double value;

    public PdfNumber(double value) {
        super(NUMBER);
        this.value = value;
    }

    @Override
    public String toString() {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
