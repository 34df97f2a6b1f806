/*
 * Keeps a row's three text views, an image view and four more views, so a recycled row is refilled
 * without searching the layout.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ProductRowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;

    public ImageView imageView;

    public View containerView;

    public View dividerView;
    public View actionView;
    public View badgeView;
}
