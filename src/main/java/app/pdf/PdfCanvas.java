/*
 * Forwards drawing calls one to one to a PdfContentByte of the current page. Paths are built with
 * moveTo, lineTo and rectangle and then painted with stroke or fill. Text goes between beginText
 * and endText. saveState and restoreState must pair up so that colours and line settings set in
 * between are undone.
 */
package app.pdf;

import com.lowagie.text.pdf.PdfContentByte;

/** Draws text, lines and boxes on the current page, in points from its lower-left corner. */
public class PdfCanvas {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    final PdfContentByte content;

    PdfCanvas(PdfContentByte content) {
        this.content = content;
    }

    public void saveState() {
        content.saveState();
    }

    public void restoreState() {
        content.restoreState();
    }

    public void beginText(boolean restoreMatrix) {
        content.beginText();
    }

    public void endText() {
        content.endText();
    }

    public void setFontAndSize(PdfFont font, float size) {
        content.setFontAndSize(font.baseFont, size);
    }

    /** Alignment 0 puts x at the text's left, 1 at its centre, 2 at its right. */
    public void showTextAligned(int alignment, String text, float x, float y) {
        // The alignment is passed straight to the library, with a rotation of 0.
        content.showTextAligned(alignment, text, x, y, 0);
    }

    public void moveText(float x, float y) {
        // The offset is taken from the start of the current text line, not from the page corner.
        content.moveText(x, y);
    }

    public void showText(String text) {
        content.showText(text);
    }

    public void setFillColor(v4.PdfColor color) {
        content.setColorFill(color.toAwt());
    }

    public void resetFillColor() {
        // This sets the fill colour back to black.
        content.resetRGBColorFill();
    }

    public void setStrokeColor(v4.PdfColor color) {
        content.setColorStroke(color.toAwt());
    }

    public void setGrayStroke(float gray) {
        content.setGrayStroke(gray);
    }

    public void setLineWidth(float width) {
        content.setLineWidth(width);
    }

    public void setLineCap(int style) {
        content.setLineCap(style);
    }

    public void setMiterLimit(float limit) {
        content.setMiterLimit(limit);
    }

    /** Dashes and gaps of the given length. */
    public void setLineDash(float length) {
        // A phase of 0 starts the path with a full dash; for example, a length of 3 draws 3-point
        // dashes with 3-point gaps.
        content.setLineDash(length, 0);
    }

    public void setLineDash(float length, float phase) {
        content.setLineDash(length, phase);
    }

    public void moveTo(float x, float y) {
        content.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        content.lineTo(x, y);
    }

    public void rectangle(double x, double y, double width, double height) {
        // The doubles are narrowed to float, so precision beyond float is lost.
        content.rectangle((float) x, (float) y, (float) width, (float) height);
    }

    public void stroke() {
        // Paints the path that was built and then clears it, so the next path starts anew.
        content.stroke();
    }

    public void fill() {
        content.fill();
    }
}
