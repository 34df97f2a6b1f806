package app.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.ColumnText;

/** Lays phrases out inside a rectangle of a canvas, line by line from the top. */
public final class TextColumn {

    private final ColumnText column;
    /** The baseline under the last line laid out. */
    public float currentY;

    public TextColumn(PdfCanvas canvas) {
        this.column = new ColumnText(canvas.content);
    }

    public void setBounds(float x1, float y1, float x2, float y2) {
        column.setSimpleColumn(x1, y1, x2, y2);
        currentY = column.getYLine();
    }

    public void addElement(PdfPhrase phrase) {
        column.addElement(phrase.toParagraph());
    }

    /**
     * Lays the text out, or only measures it when simulate is set. Returns the status bits:
     * the value 1 ({@link ColumnText#NO_MORE_TEXT}) set when all of it fit, clear when some is left over.
     */
    public int layout(boolean simulate) {
        try {
            int status = column.go(simulate);
            currentY = column.getYLine();
            return status;
        } catch (DocumentException e) {
            throw new PdfLayoutException(e);
        }
    }
}
