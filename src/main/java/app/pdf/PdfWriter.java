package app.pdf;

import com.lowagie.text.DocumentException;

import java.io.OutputStream;

/** Writes a {@link PdfDocument} as a PDF file to a stream. */
public class PdfWriter {
    final com.lowagie.text.pdf.PdfWriter writer;
    private final PdfDocument document;
    private PdfCanvas canvas;
    /** The indirect objects that the page tree writer adds. */
    public final Body body = new Body();

    /** Indirect objects by object number, and the next free number. */
    public static final class Body {
        public final java.util.TreeMap<Integer, PdfObject> objects = new java.util.TreeMap<>();
        private int nextNumber = 1;

        public PdfTree newReference() {
            return new PdfTree(nextNumber++, 0);
        }
    }

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer, PdfDocument document) {
        this.writer = writer;
        this.document = document;
    }

    public static PdfWriter getInstance(PdfDocument document, OutputStream out) {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.document, out), document);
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

    /**
     * Checks an object against the PDF/X rules that the writer keeps to under the given key. This
     * writer keeps to none, so every object passes.
     */
    public static void checkConformance(PdfWriter writer, int key, Object object) {
    }

    /** Stores the object under the reference's number. */
    public void addToBody(PdfObject object, PdfTree reference) {
        body.objects.put(reference.number, object);
    }

    /** Ends the document that this writer writes (the library closes its writer only through it). */
    public void close() {
        document.close();
    }
}
