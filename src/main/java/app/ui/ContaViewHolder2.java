/*
 * Caches the icon, name and group views of one account row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContaViewHolder2 {
    public ImageView iconView;
    public TextView nameView;
    public TextView groupView;
}
