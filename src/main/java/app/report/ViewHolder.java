/*
 * Groups the views of one list row as plain mutable fields: three text views, a circular avatar
 * image and the root view.
 */
package app.report;

import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class ViewHolder {
    public TextView nameView;
    public TextView subtitleView;
    public TextView detailView;
    public CircleImageView avatar;
    public View rootView;
}
