/*
 * Plain holder of one row's view references: six text views, a circular avatar image, an icon and
 * a check box, with no behavior of its own.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class CheckableRowHolder {

    public TextView code;

    public TextView description;

    public TextView amount;

    public TextView detail;
    public TextView title;
    public TextView subtitle;
    public CircleImageView avatar;

    public ImageView icon;

    public CheckBox checkBox;
}
