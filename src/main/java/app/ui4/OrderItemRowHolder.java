/*
 * Plain holder with no behavior: each public field keeps one view of an order item row, and the
 * code that binds the row sets and reads them.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for an order item row: product texts, prices, flex and discount rows.
 */
public final class OrderItemRowHolder {
    public ImageView thumbnail;
    public ImageView menuIcon;
    /**
     * The two markers are plain Views, not images or texts.
     */
    public View notIntegratedMarker;
    public View inactiveMarker;
    public TextView reference;
    public TextView description;
    public TextView supplierReference;
    public TextView grade;
    public TextView lots;
    public TextView notes;
    public TextView internalNotes;
    public TextView total;
    public TextView quantity;
    public TextView flex;
    public TextView unitPrice;
    public TextView grossPrice;
    public TextView discountMessage;
    /**
     * discountRow and flexRow are plain Views, separate from the discountMessage and flex texts.
     */
    public View discountRow;
    public View flexRow;
}
