/*
 * Caches a grade row's views in the row tag for RowAdapter2.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class GradeRowHolder {

    public TextView  description;
    public TextView  hint;
    public ImageView menu;
}
