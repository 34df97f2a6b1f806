package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a purchase need row: product, stock, limits, quantity to buy, costs and prices.
 */
public final class NecessidadeCompraHolder {
    public TextView referenceText;
    public TextView descriptionText;
    public TextView stockText;
    public TextView minMaxText;
    public TextView toBuyText;
    public TextView unitCostText;
    public TextView totalCostText;
    public TextView unitPriceText;
    public TextView totalText;
    public ImageView productImage;
}
