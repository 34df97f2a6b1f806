/*
 * Reads the FilterSheet's start field each time getQuery is called, so callers get the text as it
 * is at call time.
 */
package app.ui3;

import android.widget.AutoCompleteTextView;

public final class SearchQueryReader {
    public final  FilterSheet owner;

    public SearchQueryReader(FilterSheet filterSheet) {
        this.owner = filterSheet;
    }

    public final String getQuery() {
        return ((AutoCompleteTextView) this.owner.startField).getText().toString();
    }
}
