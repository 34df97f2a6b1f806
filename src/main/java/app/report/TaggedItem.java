/*
 * Immutable holder that pairs an int id and a name with a PdfFont detail, all set once in the
 * constructor.
 */
package app.report;

import app.pdf.PdfFont;

public final class TaggedItem {
    public final int id;

    public final String name;

    public final PdfFont detail;

    public TaggedItem(int obj, String title, PdfFont itemValue) {
        id = obj;
        name = title;
        detail = itemValue;
    }
}
