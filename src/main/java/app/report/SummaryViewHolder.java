package app.report;

import android.widget.TextView;

/**
 * View holder to cache the text views of a row
 */
public final class SummaryViewHolder {

    /**
     * All five fields are null until the row's views are assigned.
     */
    public TextView referenceText;
    public TextView descriptionText;
    public TextView quantityText;
    public TextView unitPriceText;
    public TextView saleValueText;

}
