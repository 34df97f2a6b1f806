package app.pdf;

import com.lowagie.text.DocumentException;

import java.io.OutputStream;

/** Writes a {@link PdfDocument} as a PDF file to a stream. */
public class PdfWriter {
    final com.lowagie.text.pdf.PdfWriter writer;
    private PdfCanvas canvas;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(PdfDocument document, OutputStream out) {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.document, out));
        } catch (DocumentException e) {
            throw new v4.WrappedException(e);
        }
    }

    /** The canvas over the pages' content; the document must be open. */
    public PdfCanvas getDirectContent() {
        if (canvas == null) {
            canvas = new PdfCanvas(writer.getDirectContent());
        }
        return canvas;
    }

    public void close() {
        writer.close();
    }
}
