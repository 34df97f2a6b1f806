package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.dlg.RatingView;

/**
 * Holder for a recent entry row: avatar, icons, account, rating, description, dates and amount.
 */
public final class RecentLaunchHolder {
    public ImageView avatar;
    public ImageView checkIcon;
    public ImageView recurrenceIcon;
    public ImageView scheduledIcon;
    public TextView accountName;
    public TextView accountGroup;
    public RatingView rating;
    public TextView description;
    public TextView createdAt;
    public TextView date;
    public TextView amount;
    public TextView documentNumber;
}
