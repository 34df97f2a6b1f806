package app.pdf;

import com.lowagie.text.Font;

/** A font at a size, for laid-out text. */
public final class SizedFont {
    public final PdfFont font;
    public final float size;

    public SizedFont(PdfFont font, float size) {
        this.font = font;
        this.size = size;
    }

    final Font toFont() {
        return new Font(font.baseFont, size);
    }
}
