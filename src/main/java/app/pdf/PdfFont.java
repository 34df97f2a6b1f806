package app.pdf;

import com.lowagie.text.pdf.BaseFont;

/**
 * A font for PDF text: a standard PDF font name, or a TrueType file or class-path resource such as
 * "assets/cour.ttf" (with "Identity-H" encoding and embedded, so any character prints).
 */
public final class PdfFont {
    public final BaseFont baseFont;

    private PdfFont(BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    public static PdfFont createFont(String name, String encoding, boolean embedded, boolean forceRead) throws Exception {
        return new PdfFont(BaseFont.createFont(name, encoding, embedded, forceRead));
    }

    /** Width of a character in thousandths of the font size. */
    public int getWidth(int ch) {
        return baseFont.getWidth(ch);
    }
}
