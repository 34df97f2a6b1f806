package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for an entry row grouped by category: avatar, category, account, description, date and amount.
 */
public final class CategoryLaunchHolder {
    public ImageView avatar;
    public ImageView categoryIcon;
    public TextView categoryName;
    public View subcategoryLayout;
    public ImageView checkIcon;
    public TextView accountName;
    public TextView accountGroup;
    public TextView description;
    public TextView date;
    public TextView amount;
}
