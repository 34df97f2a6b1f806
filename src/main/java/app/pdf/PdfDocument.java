package app.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

/** A PDF document: its pages, their size and its properties; drawn on through a {@link PdfWriter}. */
public class PdfDocument {
    final Document document = new Document();
    public PageFormat pageSize = v4.StreamUtils.DEFAULT_SIZE;

    public PdfDocument() {
        document.setPageSize(pageSize.toRectangle());
    }

    public void open() {
        document.open();
    }

    public boolean newPage() {
        return document.newPage();
    }

    /** Applies from the next page on (from the first when the document is not open yet). */
    public boolean setPageSize(PageFormat format) {
        this.pageSize = format;
        return document.setPageSize(format.toRectangle());
    }

    /** Places the image at its absolute position on the current page. */
    public boolean add(PdfImage image) {
        try {
            return document.add(image.placed());
        } catch (DocumentException e) {
            throw new v4.WrappedException(e);
        }
    }

    public boolean addTitle(String title) {
        return document.addTitle(title);
    }

    public boolean addSubject(String subject) {
        return document.addSubject(subject);
    }

    public boolean addAuthor(String author) {
        return document.addAuthor(author);
    }

    public boolean addCreator(String creator) {
        return document.addCreator(creator);
    }

    public boolean addProducer() {
        return document.addProducer();
    }

    public boolean addCreationDate() {
        return document.addCreationDate();
    }

    /** Writes the last page and ends the file. */
    public void close() {
        document.close();
    }
}
