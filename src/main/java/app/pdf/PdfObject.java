package app.pdf;

/** A value of the PDF object model that the page tree and form writers build. */
public abstract class PdfObject {
    public static final int NUMBER = 2;
    public static final int NAME = 4;
    public static final int ARRAY = 5;
    public static final int DICTIONARY = 6;
    public static final int INDIRECT = 10;

    public final int type;

    protected PdfObject(int type) {
        this.type = type;
    }
}
