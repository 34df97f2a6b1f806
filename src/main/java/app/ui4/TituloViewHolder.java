/*
 * Holds the root, account, name, due date, value, left badge and boleto icon views of one title
 * row.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TituloViewHolder {
    public View root;
    public TextView accountNameView;
    public TextView accountGroupView;
    public TextView nameView;
    public TextView dueDateView;
    public TextView valueView;
    public ImageView leftBadge;
    public ImageView boletoIcon;
}
