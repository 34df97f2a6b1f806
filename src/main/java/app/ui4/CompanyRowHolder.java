package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a document item row: image, menu, lot button, product texts, costs and error message;
 * CompanyAdapter keeps a company's reference and address texts in it.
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
    public TextView refText;
    public TextView nameText;
    public TextView addressText;
    public TextView numberText;
    public TextView complementText;
    public TextView neighborhoodText;
    public TextView cityText;
    public TextView ufText;
}
