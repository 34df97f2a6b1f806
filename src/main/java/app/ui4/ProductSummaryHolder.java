/*
 * Holds one price row's views as its tag for ProductListAdapter and PriceUpdateAdapter. In
 * PriceUpdateAdapter's compact rows both icons stay null.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProductSummaryHolder {
    public TextView codeView;
    public TextView descriptionView;
    public TextView salePriceView;

    public TextView differenceView;
    public TextView unitPriceView;

    public ImageView webIcon;
    public ImageView siteIcon;
}
