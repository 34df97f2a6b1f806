/*
 * Caches one product row's four text views and two image views for reuse.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProductRowHolder2 {
    public TextView reference;
    public TextView name;
    public TextView stock;
    public TextView price;
    public ImageView photo;
    public ImageView badge;
}
