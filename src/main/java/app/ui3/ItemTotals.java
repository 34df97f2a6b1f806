/*
 * Computes the money figures of an InstallmentDialog from three sources: the rows of a
 * ListaActions adapter, the entries list kept here, and the owner's entradas. amountDue and
 * entries are filled from outside, and remainingDue subtracts the entries' sum from amountDue.
 * refresh redraws the adapter and then passes this object to the adapter's callback, if one is
 * set.
 */
package app.ui3;

import app.adapter.ObjectCallback;
import app.db.CartLine;
import app.db.OrderWithItems;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.ui2.DateValue;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemTotals {

    public final InstallmentDialog owner;

    public ItemTotals(InstallmentDialog installmentDialogActivity2, ListaActions adapter2) {
        owner = installmentDialogActivity2;
        entries = new ArrayList();
        grandTotal = 0;
        amountDue = 0;
        payments = new ArrayList();
        adapter = adapter2;
    }

    /**
     * Copies every adapter row, cast to OrderWithItems, into a new list.
     */
    public final ArrayList allItems() {
        ArrayList activeItems = new ArrayList();

        for (int count = 0; count < adapter.getCount(); ++count) {
            OrderWithItems installment = (OrderWithItems) adapter.getItem(count);
            activeItems.add(installment);
        }
        return activeItems;
    }

    /**
     * Keeps only rows whose hasItems() is false; sumValues counts the opposite set.
     */
    public final ArrayList activeItems() {
        ArrayList activeItems = new ArrayList();

        for (int count = 0; count < adapter.getCount(); ++count) {
            OrderWithItems installment = (OrderWithItems) adapter.getItem(count);

            if (!installment.hasItems()) {
                activeItems.add(installment);
            }
        }
        return activeItems;
    }

    public final double remainingDue() {
        // Example: amountDue 100 with entry quantities 30 and 80 gives 100 - 110 = -10, which is
        // clamped to 0, so the result is never negative.
        double remaining = DateValue.subtract2(amountDue, paymentsTotal());

        if (remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }

    public final double itemsTotal() {
        double total = 0;
        // Sums amountPaid over every settlement of every PaymentTitle in the owner's entradas,
        // without looking at the adapter rows.
        Iterator it4 = ((ArrayList<PaymentTitle>) owner.entradas).iterator();

        while (it4.hasNext()) {

            PaymentTitle sale = (PaymentTitle) it4.next();

            Iterator it3 = sale.settlements.iterator();
            while (it3.hasNext()) {
                total = DateValue.sum(total, ((Settlement) it3.next()).amountPaid);
            }
        }

        return total;
    }

    /**
     * Adds titleValue over the titles in the adapter that have payments: those stay as they are,
     * and the rest of the order's total is what the other rows and the entries share.
     */
    public final double sumValues() {
        double total = 0;
        for (int count = 0; count < adapter.getCount(); ++count) {
            OrderWithItems title = (OrderWithItems) adapter.getItem(count);
            if (title.hasItems()) {
                total = DateValue.sum(total, title.titleValue);
            }
        }
        return total;
    }

    public final double paymentsTotal() {
        Iterator it = entries.iterator();
        double total = 0;

        while (it.hasNext()) {
            // Each entry's quantity field is what gets added up as its amount.
            total = DateValue.sum(total, ((CartLine) it.next()).quantity);
        }

        return total;
    }

    public final void refresh() {
        // Redraws the list first, so the callback runs after the adapter has been told its data
        // changed.
        adapter.notifyDataSetChanged();

        ObjectCallback callback = adapter.callback;
        if (callback != null) {
            callback.onObject(this);
        }
    }

    /**
     * CartLine entries whose quantity values make up paymentsTotal.
     */
    public final ArrayList entries;
    public double grandTotal;
    public double amountDue;
    public final ArrayList payments;
    public final ListaActions adapter;
}
