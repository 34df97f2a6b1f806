/*
 * Serializes as a plain dictionary after first passing itself to PdfWriter.checkConformance with
 * the code 15.
 */
package app.pdf;

import java.io.OutputStream;
import java.util.HashSet;

public final class PdfStreamObject extends PdfDictionary {
    public PdfWriter writer;
    public HashSet references;
    public PdfArray decodeParams;
    public PdfArray filter;

    @Override // app.pdf.PdfDictionary
    public final void toPdf(PdfWriter pdfWriter, OutputStream outputStream) {
        PdfWriter.checkConformance(pdfWriter, 15, this);
        super.toPdf(pdfWriter, outputStream);
    }
}
