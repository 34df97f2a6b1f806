/*
 * A text field for the record lines built by FormattedRecord and DataCell. Kind 0 zero-pads the
 * text to width, while any other kind replaces or removes certain characters and then truncates to
 * width. kind is fixed at construction, but width and text can be changed afterwards. The cell
 * ignores connectivity changes.
 */
package app.report2;

import app.ui2.PdfShareUtils;
import app.util.AppUtils;

public final class TextCell extends AppUtils {
    public final int kind;
    public int width;
    public String text;

    /** A cell does not follow connectivity. */
    @Override
    public final void onConnectivityChanged(boolean connected) {
    }

    public TextCell() {
        super();
        this.kind = 1;
    }
    @Override
    public final String toString() {
        switch (kind){
            case 0:
            {
                String outputString = this.text;
                if (outputString == null) {
                    outputString = "";
                }   else {
                    int n = this.width;
                    // A width of 0 or less leaves the text unpadded.
                    if (n > 0)
                        outputString = PdfShareUtils.padWithChar('0', n, outputString);
                }
                return outputString;
            }
            default:
            {
                // Non-ASCII characters and CR, LF, tab and form feed become spaces, and pipes are
                // removed. For example, "a|b\nc" becomes "ab c". The result is then cut to width
                // when width is positive.
                String sanitized = this.text.replaceAll("[^\\p{ASCII}]", " ").replaceAll("[\\r\\n\\t\\f]", " ").replace("|", "");
                int width = this.width;
                if (width > 0)
                    sanitized = PdfShareUtils.truncate(width, sanitized);
                return sanitized;
            }
        }
    }
    public TextCell(int n, int kind) {
        super();
        this.kind = kind;
        // Only kind 1 starts with empty text. Other kinds start with null text, which kind 0
        // renders as an empty string.
        switch (kind){
            default:
                this.width = n;
                break;
            case 1:
                this.text = "";
                this.width = n;
                break;
        }
    }
}
