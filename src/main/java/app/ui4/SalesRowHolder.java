package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a sales-by-product row: product, quantity, sale, cost, profit and commission.
 */
public final class SalesRowHolder {
    public TextView referenceView;
    public TextView descView;
    public TextView qtyView;
    public TextView saleView;
    public TextView costView;
    public TextView profitView;
    public TextView commissionView;
    public ImageView imageView;
}
