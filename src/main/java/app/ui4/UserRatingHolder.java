/*
 * Keeps a row's title, subtitle, circular image and rating view, so a recycled row can be refilled
 * without searching the layout.
 */
package app.ui4;

import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.dlg.RatingView;

public final class UserRatingHolder {
    public TextView titleView;
    public TextView subtitleView;
    public CircleImageView imageView;
    public RatingView ratingView;
}
