package app.ui;

import android.view.View;

import app.db.NotificationCenter;
import app.report.NotificationsFragment;

/**
 * The two buttons of a support notification row: action 0 marks it read or unread, 1 deletes it.
 * Both ask the notifications screen that the adapter serves.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final NotifRotaAdapter adapter;
    public final NotificationCenter item;
    public final int action;

    public ActionClickListener(NotifRotaAdapter adapter, NotificationCenter item, int action) {
        this.adapter = adapter;
        this.item = item;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        NotificationsFragment fragment = (NotificationsFragment) adapter.inflater;
        if (action == 0) {
            fragment.confirmToggleRead(item);
        } else {
            fragment.deleteNotification(item);
        }
    }
}
