/*
 * Holds four views of a list row: two texts, an action view and their container.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

public final class ViewHolder {

    public TextView primaryText;
    public View actionButton;
    public TextView secondaryText;
    public View container;
}
