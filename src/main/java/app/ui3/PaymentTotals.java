/*
 * Compares a target total against a list of PricedLine entries and reads OrderTotals rows from an
 * ArrayAdapter. getBalance subtracts the sum of entry quantities from total. refresh redraws the
 * adapter, then passes this object to the adapter's callback when one is set.
 */
package app.ui3;

import android.widget.ArrayAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import app.adapter.ObjectCallback;
import app.db.OrderTotals;
import app.db.PricedLine;

public final class PaymentTotals {
    public BigDecimal total;
    public ArrayList entries;
    public ListaActions adapter;

    /**
     * Copies the adapter's current items into a new list on each call.
     */
    public final ArrayList getAdapterItems() {
        final ArrayList<OrderTotals> list = new ArrayList<OrderTotals>();
        final ArrayAdapter adapter = this.adapter;
        for (int i = 0; i < adapter.getCount(); ++i) {
            list.add((OrderTotals) adapter.getItem(i));
        }
        return list;
    }

    public final BigDecimal sumEntries() {
        BigDecimal add = BigDecimal.ZERO;
        final Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            add = add.add(((PricedLine) iterator.next()).quantity);
        }
        return add;
    }

    public final BigDecimal sumAdapterItems() {
        BigDecimal add = BigDecimal.ZERO;
        final Iterator<OrderTotals> iterator = this.getAdapterItems().iterator();
        while (iterator.hasNext()) {
            add = add.add(iterator.next().subtotal);
        }
        return add;
    }

    /**
     * Example: total 100 with quantities 30 and 50 gives 20. With 30 and 80 the difference is -10,
     * so 0 is returned. total must be set before the call.
     */
    public final BigDecimal getBalance() {
        final BigDecimal subtract = this.total.subtract(this.sumEntries());
        // the remaining balance never goes below zero
        if (subtract.doubleValue() < 0.0) {
            return BigDecimal.ZERO;
        }
        return subtract;
    }

    public final void refresh() {
        final ListaActions adapter = this.adapter;
        adapter.notifyDataSetChanged();
        final ObjectCallback callback = adapter.callback;
        if (callback != null) {
            callback.onObject(this);
        }
    }
}
