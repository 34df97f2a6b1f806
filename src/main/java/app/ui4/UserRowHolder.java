/*
 * Caches the seven child views of a user selection row; UserSelectAdapter fills them and tags them
 * onto the row.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class UserRowHolder {
    public View colorBar;
    public TextView debugInfo;
    public View markerView;
    public ImageView integratedBadge;
    public TextView reference;
    public TextView name;
    public ImageView photo;
}
