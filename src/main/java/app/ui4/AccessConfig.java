package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a sale detail row: product, quantity, sale value, commission, margin, profit and cost.
 */
public final class AccessConfig {
    public TextView txtReference;
    public TextView txtDescription;
    public TextView txtQuantity;
    public TextView txtSaleValue;
    public TextView txtCommissionPercent;
    public TextView txtCommissionValue;
    public TextView txtProfitMargin;
    public TextView txtProfitValue;
    public TextView txtCostValue;
    public ImageView imgProduct;
    public ImageView imgMenuOverflow;
}
