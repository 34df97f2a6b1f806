/*
 * Plain holder of a row's date text, icon and badge images and marker view, with no behavior of
 * its own.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class BaixaViewHolder {
    public TextView dateView;
    public ImageView iconView;
    public ImageView badgeView;
    public View markerView;
}
