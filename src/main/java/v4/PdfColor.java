package v4;

/**
 * An RGB colour with alpha, each channel 0 to 255, as the PDF reports fill and stroke with.
 */
public class PdfColor {
    public static final PdfColor BLACK = new PdfColor(0, 0, 0);
    public static final PdfColor WHITE = new PdfColor(255, 255, 255);
    public static final PdfColor GRAY = new PdfColor(128, 128, 128);
    public static final PdfColor LIGHT_GRAY = new PdfColor(192, 192, 192);
    /** The anchors of a chart layout's values and labels. */
    public static final PdfColor DEFAULT = BLACK;
    public static final PdfColor ALTERNATE = GRAY;

    public final int red;
    public final int green;
    public final int blue;
    public final int alpha;

    public PdfColor(int red, int green, int blue) {
        this(red, green, blue, 255);
    }

    public PdfColor(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** The colour as the PDF library takes it. */
    public final java.awt.Color toAwt() {
        return new java.awt.Color(red, green, blue, alpha);
    }
}
