/*
 * Plain holder for six text views and one image view of a row; it has no behavior of its own.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder3 {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;
    public TextView sixthText;
    public ImageView image;
}
