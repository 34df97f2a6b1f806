package v4;

import app.pdf.PageFormat;

/** The page size that reports start with. */
public final class StreamUtils {
    /** A4 in points. */
    public static final PageFormat DEFAULT_SIZE = new PageFormat(595, 842);

    private StreamUtils() {
    }
}
