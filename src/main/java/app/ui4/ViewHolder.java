/*
 * Plain field holder for one row's views: four text views and three image views, with no behavior
 * of its own.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder
{
    public TextView markerView;
    public TextView labelSigla;
    public TextView labelNome;
    public TextView flagImage;
    public ImageView iconImage;
    public ImageView selectImage;
    public ImageView unselectImage;
}
