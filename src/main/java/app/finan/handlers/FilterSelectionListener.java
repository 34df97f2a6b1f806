/*
 * Receives a list of selected items and stores them as the filter of the SalesSummary held in the
 * holder's extra field. The filter is kept as a joined display string plus joined ids, and that
 * string is then shown in a text view.
 */
package app.finan.handlers;

import android.widget.EditText;
import android.widget.TextView;

import app.db.SalesSummary;
import app.report.FormSaveListener;
import app.ui2.ItemsCallback;
import app.ui2.ItemsReadyListener;
import app.ui2.SalesUtils;

import java.util.ArrayList;

public final class FilterSelectionListener implements ItemsCallback, ItemsReadyListener {
    public final int kind;
    public final FormSaveListener holder;

    public FilterSelectionListener(FormSaveListener holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onItemsReceived(ArrayList selectedIds) {
        // Kind 0 joins descriptions and numeric ids and writes the text to the host view; every
        // other kind joins names and codes and writes it to the input field.
        switch (this.kind) {
            default:
                FormSaveListener pack = this.holder;
                ((SalesSummary)pack.extra).filterValue = SalesUtils.joinNames(selectedIds);
                ((SalesSummary)pack.extra).filterIds = SalesUtils.joinCodes(selectedIds);
                pack.input.setText(((SalesSummary)pack.extra).filterValue);
                break;
            case 0:
                FormSaveListener item = this.holder;
                ((SalesSummary)item.extra).filterValue = SalesUtils.joinDescriptions(selectedIds);
                ((SalesSummary)item.extra).filterIds = SalesUtils.joinNumericIds(selectedIds);
                ((TextView) item.host).setText(((SalesSummary)item.extra).filterValue);
        }
    }
}
