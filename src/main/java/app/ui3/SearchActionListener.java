/*
 * Runs a FilterSheet's search when its text field reports editor action 6. The sheet's callback
 * receives the sheet held in endField, a SearchQueryReader over the start field and the dialog.
 */
package app.ui3;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchActionListener implements TextView.OnEditorActionListener {
    public final FilterSheet owner;

    public SearchActionListener(FilterSheet filterSheet) {
        this.owner = filterSheet;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        FilterSheet filterSheet = this.owner;
        if (i == 6) {
            SearchQueryReader searchQueryReader = new SearchQueryReader(filterSheet);
            SheetActionHandler actionHandler = filterSheet.callback;

            if (actionHandler != null) {
                actionHandler.onSheetAction((FilterSheet) filterSheet.endField, searchQueryReader, filterSheet.dialog);
            }
        }

        // Returns false in every case, so the action is not marked as consumed.
        return false;
    }
}
