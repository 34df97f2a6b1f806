/*
 * PdfArray built from a single first element.
 */
package app.pdf;

public final class PdfArrayObject extends PdfArray {
    public PdfArrayObject(PdfObject elem){super(elem);}

}
