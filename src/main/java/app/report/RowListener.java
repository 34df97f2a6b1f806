/*
 * Handles taps on list rows and picks the behaviour from the kind fixed at construction. Kinds 0
 * and 3 both load the sales order whose id is the tapped row id and print it. Kind 1 marks the
 * tapped view as selected. Kind 4 reads the adapter item at the tapped position. Kind 2 and any
 * other value do nothing.
 */
package app.report;

import android.view.View;
import android.widget.AdapterView;

import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.TitleInterestCalculator;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.finan.FinanView90Vendas;

public final class RowListener implements AdapterView.OnItemClickListener {

    /**
     * Routing key read on every click; it is set only in the constructor and never changes.
     */
    final int kind;

    private final void onItemClickB(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used directly as the order id, and null is passed as the second argument;
        // a missing order leaves the click without effect.
        SalesOrder order = DatabaseHelper.getDefaultInstance().loadOrder(id, null);
        if (order != null) {
            FinanView90Vendas.printSales(view.getContext(), order);
        }
    }

    private final void onItemClickA(AdapterView<?> parent, View view, int position, long id) {
        TitleInterestCalculator titulo = (TitleInterestCalculator) parent.getItemAtPosition(position);
        if (titulo != null) {
            int color = PdfShareUtils.blueColor;
        }
    }

    private final void ignoreClickA(AdapterView<?> parent, View view, int position, long id) {
    }

    private final void ignoreClickB(AdapterView<?> parent, View view, int position, long id) {
    }

    private final void ignoreClickC(AdapterView<?> parent, View view, int position, long id) {
    }

    private final void ignoreClickD(AdapterView<?> parent, View view, int position, long id) {
    }

    private final void ignoreClickE(AdapterView<?> parent, View view, int position, long id) {
    }

    // AdapterView.OnItemClickListener
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only kinds 0, 1, 3 and 4 reach a handler; every other value falls to a plain return.
        switch (this.kind) {
            case 0:
                onItemClickB(parent, view, position, id);
                return;
            case 1:
                // Selection state is set on the row view itself, so it holds only while the
                // adapter keeps that view.
                view.setSelected(true);
                return;
            case 2:
                return;
            case 3:
                onItemClickC(parent, view, position, id);
                return;
            case 4:
                onItemClickA(parent, view, position, id);
                return;
            default:
                return;
        }
    }

    private final void onItemClickC(AdapterView<?> parent, View view, int position, long id) {
        // Same load-and-print steps as kind 0, written with an early return when no order matches
        // the row id.
        SalesOrder order = DatabaseHelper.getDefaultInstance().loadOrder(id, null);
        if (order == null) {
            return;
        }
        FinanView90Vendas.printSales(view.getContext(), order);
    }

    /**
     * The kind value is stored unchecked, so an unknown value makes every click do nothing.
     */
    public RowListener(int kind) {
        this.kind = kind;
    }
}
