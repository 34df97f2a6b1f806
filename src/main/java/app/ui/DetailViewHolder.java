/*
 * Caches two icons and four text views of one detail row for reuse.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class DetailViewHolder {

    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView extraView;

}
