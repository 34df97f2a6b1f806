/*
 * Caches one image view and two text views of a list row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class TwoTextImageHolder {
    public ImageView imageView;
    public TextView primaryText;
    public TextView secondaryText;
}
