package app.pdf;

/** A PDF name, such as the structure role of a paragraph. */
public final class PdfName {
    /** The role of a plain paragraph. */
    public static final PdfName DEFAULT_ROLE = new PdfName("P");

    public final String name;

    public PdfName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "/" + name;
    }
}
