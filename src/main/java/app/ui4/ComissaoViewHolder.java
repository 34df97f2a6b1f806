package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a commission row: order, date, name, product, sale value and commission.
 */
public final class ComissaoViewHolder {
    public TextView orderNumberText;
    public TextView orderDateText;
    public TextView nameText;
    public TextView referenceText;
    public TextView descriptionText;
    public TextView saleValueText;
    public TextView commissionPercentText;
    public TextView commissionValueText;
    public ImageView productImage;
}
