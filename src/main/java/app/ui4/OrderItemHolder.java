/*
 * Holds six text-view references for an order item row, set by its user.
 */
package app.ui4;

import android.widget.TextView;

public final class OrderItemHolder {
    public TextView reference;
    public TextView description;
    public TextView grade;
    public TextView lots;
    public TextView notes;
    public TextView supplierReference;
}
