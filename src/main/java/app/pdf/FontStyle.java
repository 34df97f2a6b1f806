/*
 * Pairs a font with a point size and a scale factor, turning font width units into text-space
 * glyph widths and giving styles an ordering; createDefault builds Helvetica at size 12 with
 * Cp1252.
 */
package app.pdf;

public final class FontStyle implements Comparable {
    public final float fontSize;
    public final PdfFont font;
    public float scale = 1.0f;

    public FontStyle(PdfFont pdfFont, float f) {
        this.fontSize = f;
        this.font = pdfFont;
    }

    public static FontStyle createDefault() {
        try {
            return new FontStyle(PdfFont.createFont("Helvetica", "Cp1252", false, false), 12.0f);
        } catch (Exception e) {
            throw new v4.WrappedException(e);
        }
    }

    /**
     * Returns -1 for null, 1 when the font objects differ by identity, 2 when only the size
     * differs, else 0; scale is not compared.
     */
    public final int compareStyle(FontStyle fontStyle) {
        if (fontStyle == null) {
            return -1;
        }
        try {
            if (this.font != fontStyle.font) {
                return 1;
            }
            return this.fontSize != fontStyle.fontSize ? 2 : 0;
        } catch (ClassCastException unused) {
            return -2;
        }
    }

    /**
     * Font widths are in thousandths, so width 500 at size 12 and scale 1 gives 500 × 0.001 × 12 =
     * 6.0.
     */
    public final float glyphWidth(int i) {
        return this.font.getWidth(i) * 0.001f * this.fontSize * this.scale;
    }

    /**
     * The cast throws ClassCastException for a non-FontStyle before compareStyle's catch can
     * apply.
     */
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        return compareStyle((FontStyle) obj);
    }
}
