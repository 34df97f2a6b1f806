package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a sold product row: product, brand, company, order, quantity, prices and totals.
 */
public final class ProdutoVendidoViewHolder {
    public TextView referenceText;
    public TextView descriptionText;
    public TextView brandText;
    public TextView companyRefText;
    public TextView companyNameText;
    public TextView orderNumberText;
    public TextView quantityText;
    public TextView unitPriceText;
    public TextView discountText;
    public TextView costText;
    public TextView profitText;
    public TextView commissionText;
    public TextView totalText;
    public ImageView productImage;
}
