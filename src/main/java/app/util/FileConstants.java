/*
 * Fixed pieces of file names: extensions with their leading dot, a bare dot, a tmp suffix and a
 * line separator.
 */
package app.util;

/** Parts of file names. */
public final class FileConstants {
    public static final String dot = ".";
    /**
     * Unlike the extensions, this has no leading dot.
     */
    public static final String tmpSuffix = "tmp";
    public static final String jpgDot = ".jpg";
    public static final String jpegDot = ".jpeg";
    public static final String pngDot = ".png";
    public static final String pdfDot = ".pdf";
    public static final String docDot = ".doc";
    public static final String docxDot = ".docx";
    public static final String xlsDot = ".xls";
    public static final String xlsxDot = ".xlsx";
    /**
     * Always "\n", whatever the platform's line separator is.
     */
    public static final String lineSeparator = "\n";

    private FileConstants() {
    }
}
