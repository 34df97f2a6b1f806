/*
 * Wraps a name string as a PDF name object. The constants are the names the page tree and
 * paragraph roles use.
 */
package app.pdf;

/** A PDF name, such as the structure role of a paragraph. */
public final class PdfName extends PdfObject {
    /** The role of a plain paragraph. */
    public static final PdfName DEFAULT_ROLE = new PdfName("P");
    public static final PdfName TYPE = new PdfName("Type");
    public static final PdfName PAGES = new PdfName("Pages");
    public static final PdfName COUNT = new PdfName("Count");
    public static final PdfName KIDS = new PdfName("Kids");
    public static final PdfName PARENT = new PdfName("Parent");

    public final String name;

    public PdfName(String name) {
        super(NAME);
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashing go by the name alone, so separate instances work as the same
        // PdfDictionary key.
        return other instanceof PdfName && name.equals(((PdfName) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // For example, TYPE prints as "/Type".
        return "/" + name;
    }
}
