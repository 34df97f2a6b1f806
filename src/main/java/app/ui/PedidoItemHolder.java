/*
 * Caches an order item row's views, from avatar and texts to price, total and image, so each one
 * is looked up once per row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class PedidoItemHolder {

    public CircleImageView avatar;
    public TextView        title;
    public TextView        subtitle;
    public TextView        price;
    public TextView        total;
    public ImageView       image;
}
