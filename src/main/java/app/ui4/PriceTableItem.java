package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.dlg.RatingView;

/**
 * Holder for a payment title row: account, rating, name, order number, due date, value and overdue days.
 */
public final class PriceTableItem {
    public TextView accountNameView;
    public TextView accountGroupView;
    public RatingView ratingView;
    public TextView nameView;
    public TextView orderNumberView;
    public TextView dueDateView;
    public TextView valueView;
    public TextView daysView;
    public View leftMarker;
    public CircleImageView badgeView;
    public ImageView boletoImage;
    public ImageView smsImage;
}
