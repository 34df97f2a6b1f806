/*
 * Plain holder of a row's name and group texts and its marker view.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class ContaRowViewHolder {
    public TextView nameView;
    public TextView groupView;
    public View markerView;
}
