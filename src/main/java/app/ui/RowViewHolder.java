/*
 * Plain holder of a row's looked-up views, mirroring part of EmpresaRowHolder plus a logo view; it
 * has no behaviour of its own.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.dlg.RatingView;

public final class RowViewHolder {
    public TextView referenciaView;
    public TextView nomeView;
    public TextView fantasiaView;
    public TextView foneView;
    public TextView cidadeView;
    public TextView ufView;
    public CircleImageView badgeView;
    public ImageView logoView;
    public RatingView ratingView;
}
