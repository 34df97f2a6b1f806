package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a stock movement row: product, sign, date, stock, quantity and notes.
 */
public final class EstoqueViewHolder {
    public TextView referenceText;
    public TextView descriptionText;
    public TextView signText;
    public TextView moveDateText;
    public TextView stockText;
    public TextView quantityText;
    public TextView notesText;
    public ImageView productImage;
    public View colorView;
    public ImageView syncedImage;
}
