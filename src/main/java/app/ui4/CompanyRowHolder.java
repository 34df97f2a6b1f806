package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a document item row: image, menu, lot button, product texts, costs and error message.
 */
public final class CompanyRowHolder {
    public ImageView thumbnail;
    public ImageView menuIcon;
    public ImageView addLotIcon;
    public View costsLayout;
    public View errorLayout;
    public TextView errorText;
    public TextView referenceText;
    public TextView descriptionText;
    public TextView supplierRefText;
    public TextView quantityText;
    public TextView totalText;
    public TextView unitPriceText;
    public TextView unitCostText;
    public TextView profitText;
    public TextView saleValueText;
}
