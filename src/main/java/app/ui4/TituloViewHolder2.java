/*
 * Plain holder of a title row's amount, due date, name, group, order and value texts and its
 * marker view.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class TituloViewHolder2 {
    public TextView amountView;
    public TextView dueDateView;
    public TextView nameView;
    public TextView groupView;
    public TextView orderView;
    public TextView valueView;
    public View markerView;
}
