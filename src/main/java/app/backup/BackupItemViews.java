/*
 * Plain holder of one backup row's root view and its text views, with no behavior of its own.
 */
package app.backup;

import android.view.View;
import android.widget.TextView;

public final class BackupItemViews {

    public View root;
    public TextView title;
    public TextView sizeLabel;
    public TextView date;
    public TextView status;
    public TextView subtitle;
}
