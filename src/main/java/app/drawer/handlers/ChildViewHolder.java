package app.drawer.handlers;

import android.view.View;

/**
 * Tag of an expandable list child row: the listener that a click on the row is handed to.
 */
public final class ChildViewHolder {
    public View.OnClickListener clickListener;
}
