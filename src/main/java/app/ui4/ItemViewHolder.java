package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for a two-line row with up to three indicator icons and a divider; fields stay null
 * until assigned.
 */
public final class ItemViewHolder {

    /** First line text. */
    public TextView title;

    /** Second line text. */
    public TextView subtitle;

    /** First indicator icon. */
    public ImageView firstIcon;

    /** Second indicator icon. */
    public ImageView secondIcon;

    /** Third indicator icon. */
    public ImageView thirdIcon;

    /** Separator view. */
    public View divider;
}
