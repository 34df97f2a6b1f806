package app.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a product row's views so a reused row skips view lookups.
 */
public final class ProductRowHolder {

    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView subtitle;
    public TextView amount;
    public TextView code;
    public TextView detail;
    // The selection rows of ProductSelectAdapter: its check box and the selected mark.
    public CheckBox checkBox;
    public ImageView selectIcon;
}
