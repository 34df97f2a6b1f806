/*
 * Plain holder of a row's name, group and account texts and one image.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContaViewHolder2 {
    public TextView nameView;
    public TextView groupView;
    public TextView accountView;
    public ImageView imageView;
}
