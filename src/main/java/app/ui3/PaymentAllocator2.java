/*
 * Distributes the sum of payment quantities across the adapter's OrderTotals rows.
 * allocatePayments first resets every row so amount equals subtotal and total is zero. It then
 * walks the rows in adapter order, paying only rows flagged discounted until the paid sum runs
 * out, refreshes the adapter and notifies its filter callback. getSelectedTotal and getRemaining
 * report the flagged subtotal and the unpaid part of it.
 */
package app.ui3;

import app.adapter.ObjectCallback;
import app.db.OrderTotals;
import app.db.PricedLine;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class PaymentAllocator2 {
    /**
     * PricedLine entries whose quantity fields are summed as the amount paid.
     */
    public ArrayList payments;

    public InstallmentAdapter3 adapter;

    // Spreads the total paid over the selected items, in list order.
    public final void allocatePayments() {
        for (OrderTotals o : (ArrayList<OrderTotals>) this.getItems()) {
            o.amount = BigDecimal.valueOf(o.subtotal.doubleValue());
            o.total = BigDecimal.ZERO;
        }
        BigDecimal bigDecimal32 = this.getTotalPaid();
        for (OrderTotals ot : (ArrayList<OrderTotals>) this.getItems()) {
            // Example: paid 150 over flagged subtotals 100 and 80. The first row gets total 100
            // and amount 0, leaving 50. The second gets total 50 and amount 30, leaving 0, and
            // later rows keep total 0.
            if (ot.discounted && bigDecimal32.doubleValue() > 0.0) {
                if (bigDecimal32.doubleValue() > ot.amount.doubleValue()) {
                    bigDecimal32 = bigDecimal32.subtract(ot.amount);
                    ot.total = BigDecimal.valueOf(ot.amount.doubleValue());
                    ot.amount = BigDecimal.ZERO;
                }
                else{
                    ot.total = BigDecimal.valueOf(bigDecimal32.doubleValue());
                    ot.amount = ot.amount.subtract(bigDecimal32);
                    bigDecimal32 = BigDecimal.ZERO;
                }
            }
        }
        InstallmentAdapter3 or= this.adapter;
        or.notifyDataSetChanged();
        ObjectCallback object = or.filter;
        // A null filter callback ends the method after the adapter refresh.
        if (object  == null) {
            return;

        }
        object.onObject(this);
    }
    /**
     * Builds a new list of the adapter's current rows on each call; the rows themselves are the
     * adapter's objects, so edits to them show in the adapter.
     */
    public final ArrayList getItems() {
        ArrayList list=new ArrayList();
        int sum = 0;
        while(sum < this.adapter.getCount()) {
            OrderTotals ot= (OrderTotals) this.adapter.getItem(sum);
            list.add(ot);
            ++sum;
        }
        return list;
    }
    public final BigDecimal getTotalPaid() {
        BigDecimal bigDecimal= BigDecimal.ZERO;
        for (PricedLine p : (ArrayList<PricedLine>) this.payments) {
            bigDecimal= bigDecimal.add(p.quantity);
        }
        return bigDecimal;
    }
    public final BigDecimal getRemaining() {
        BigDecimal bigDecimal = this.getSelectedTotal().subtract(this.getTotalPaid());
        // Clamped at zero, so an overpayment reports 0 rather than a negative remainder.
        return bigDecimal.doubleValue() < 0.0 ? BigDecimal.ZERO : bigDecimal;
    }

    public  final BigDecimal getSelectedTotal() {
        BigDecimal bigDecimal=BigDecimal.ZERO;
        ArrayList orderTotals=this.getItems();
        for(int idx=0; idx < orderTotals.size();++idx){
            OrderTotals ot = (OrderTotals) orderTotals.get(idx);
            if (ot.discounted) {
                bigDecimal = bigDecimal.add(ot.subtotal);
            }

        }
        return bigDecimal;
    }
}
