package app.ui3;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holder for a price table row: texts, container, action button, check box and change button.
 */
public final class PriceTableViewHolder {
    public CheckBox checkBox;
    public TextView reference;
    public TextView description;
    public TextView unitPrice;
    public Button changeButton;
}
