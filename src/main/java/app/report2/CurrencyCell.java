/*
 * Formats an optional amount as plain text for record lines, with no separator of its own, and
 * ignores connectivity changes.
 */
package app.report2;

import java.util.Formatter;
import java.util.Locale;

import app.util.AppUtils;

public final class CurrencyCell extends AppUtils {
    public Double value;

    /** A cell does not follow connectivity. */
    @Override
    public final void onConnectivityChanged(boolean connected) {
    }

    @Override
    public final String toString() {
        // Locale.US gives a dot decimal and no grouping, so 1234.5 becomes "1234.50". A null value
        // prints as an empty string, which leaves the field empty between separators.
        return this.value == null ? "" : new Formatter(Locale.US).format("%.2f", new Object[]{this.value}).toString();
    }
}
