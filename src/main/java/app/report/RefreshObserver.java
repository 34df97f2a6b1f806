/*
 * Refreshes a target whenever the observed object notifies, with the target's type chosen by kind.
 * Kinds 0 and 1 redraw the rows of an OrdersFragment's list view, and any other kind calls refresh
 * on an AlertDialogBuilder. The observable and data arguments are ignored.
 */
package app.report;

import java.util.Observable;
import java.util.Observer;

import app.sales.callback.AlertDialogBuilder;

public final class RefreshObserver implements Observer {
    public final int kind;
    public final Object target;

    /**
     * target must match kind, or the cast in update throws ClassCastException.
     */
    public RefreshObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void update(Observable observable, Object data) {
        switch (this.kind) {
            case 0:
                OrdersFragment refreshable = (OrdersFragment) this.target;
                refreshable.listView.invalidateViews();
                break;
            case 1:
                OrdersFragment orders = (OrdersFragment) this.target;
                orders.listView.invalidateViews();
                break;
            default:
                AlertDialogBuilder builder = (AlertDialogBuilder) this.target;
                builder.refresh();
        }
    }
}
