/*
 * Forwards a click on a notification row to the listener stored in the owning NotifRotaAdapter's
 * inflater field. Action 0 reports the item as selected, and any other action reports it as
 * deselected.
 */
package app.ui;

import android.view.View;

import app.adapter.SelectionListener;
import app.db.NotificationCenter;

public final class SelectionClickListener implements View.OnClickListener {

  public final int action;
  public final NotifRotaAdapter owner;
  public final NotificationCenter item;

    public SelectionClickListener(final NotifRotaAdapter owner, final NotificationCenter item, int action) {
        super();
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // owner.inflater must hold a SelectionListener or null for this cast. When it is
                // null, the click does nothing.
                SelectionListener listener = (SelectionListener) owner.inflater;
                if (listener != null) {
                    listener.onSelected(item);
                }
                return;
            }
            default: {
                SelectionListener listener = (SelectionListener) owner.inflater;
                if (listener != null) {
                    listener.onDeselected(item);
                }
                return;
            }
        }
    }
}
