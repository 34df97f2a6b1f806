/*
 * Callback that finishes the action-mode controller's activity once a value arrives, ignoring the
 * value itself. Every kind first reloads the default account group and finishes the activity. Kind
 * 0 then shows a success animation, kind 1 shows the icon of the controller's last item, and any
 * other kind shows no feedback.
 */
package app.report;

import app.adapter.ValueCallback;
import app.db.PaymentTitle;
import app.finan.handlers.AccountGroups;
import app.tips.AppHelper;

public final class ScreenExitHandler implements ValueCallback {
    /**
     * p1 supplies the activity and the last selected item, and p2 picks the feedback shown on
     * exit.
     */
    public ScreenExitHandler(FinanTitulosActionModeCallback p1, int p2) {
        super();
        this.kind = p2;
        this.owner = p1;
    }
    
    @Override
    public final void onValue(final Object o) {
        // The group reload happens before finish in every branch, so the screen returned to sees
        // refreshed groups.
        switch (this.kind) {
            case 0: {
                final FinanTitulosActionModeCallback owner3 = this.owner;
                AccountGroups.reloadDefaultGroup();
                owner3.activity.finish();
                // The feedback is requested after finish, using the finishing activity as its
                // context.
                AppHelper.getInstance(owner3.activity).showSuccessAnimation();
                return;
            }
            case 1: {
                final FinanTitulosActionModeCallback owner4 = this.owner;
                AccountGroups.reloadDefaultGroup();
                owner4.activity.finish();
                // Kind 1 requires the controller's lastItem to be a PaymentTitle, or the cast fails.
                AppHelper.getInstance(owner4.activity).showImageFeedback(((PaymentTitle) owner4.lastItem).iconResource());
                return;
            }
            default: {
                final FinanTitulosActionModeCallback owner5 = this.owner;
                AccountGroups.reloadDefaultGroup();
                owner5.activity.finish();
                return;
            }
        }
    }
    /**
     * 0 means a success animation, 1 means the item's icon, and any other value means no feedback.
     */
    public final int kind;
    public final FinanTitulosActionModeCallback owner;
}
