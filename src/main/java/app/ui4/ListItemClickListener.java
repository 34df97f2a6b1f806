/*
 * Click listener bound to a list and a row position. On click it casts the list to ListView and
 * calls performItemClick for that position with id 0. Both mode branches make the same call, so
 * mode does not change the result.
 */
package app.ui4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class ListItemClickListener implements View.OnClickListener {
    public final int mode;
    public final ViewGroup list;
    public final int position;

    public ListItemClickListener(ViewGroup list, int position, int mode) {
        this.mode = mode;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((ListView) this.list).performItemClick(v, this.position, 0L);
                return;
            default:
                ((ListView) this.list).performItemClick(v, this.position, 0L);
                return;
        }
    }
}
