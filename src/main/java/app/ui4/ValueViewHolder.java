/*
 * Keeps a row's value text view and a marker view for reuse when the row is recycled.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class ValueViewHolder {
    public TextView valueView;
    public View markerView;
}
