package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a product search row: product texts, price, stock, image and quantity buttons.
 */
public final class ProductRowHolder {
    public TextView reference;
    public TextView description;
    public TextView line2;
    public TextView price;
    public TextView brand;
    public TextView unit;
    public TextView stock;
    public ImageView image;
    public View stockLabel;
    public View imageContainer;
    public View actions;
    public TextView quantity;
    public ImageView addButton;
    public ImageView removeButton;
}
