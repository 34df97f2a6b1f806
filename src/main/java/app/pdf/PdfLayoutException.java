package app.pdf;

/** A text layout that the PDF library refused. */
public class PdfLayoutException extends RuntimeException {
    public PdfLayoutException(Throwable cause) {
        super(cause);
    }
}
