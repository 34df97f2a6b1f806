/*
 * Runs when a value arrives and ignores that value: it reloads the owner activity's titles and the
 * default account group, then finishes that activity. Type 0 also shows image feedback for the
 * owner's last item.
 */
package app.report;

import app.adapter.ValueCallback;
import app.db.Settlement;
import app.finan.handlers.AccountGroups;
import app.tips.AppHelper;

public final class ResultCallback implements ValueCallback {
    public final int type;

    public final FinanTitulosActionModeCallback owner;

    public ResultCallback(FinanTitulosActionModeCallback owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onValue(Object data) {
        switch (this.type) {
            case 0:
                FinanTitulosActionModeCallback controller = ResultCallback.this.owner;
                controller.activity.reloadTitles();
                AccountGroups.reloadDefaultGroup();
                // finish only schedules the close, so the activity can still serve as the context
                // for the feedback call below.
                controller.activity.finish();
                // Type 0 only: owner.lastItem must be a Settlement, or the cast throws.
                Settlement transaction = (Settlement) controller.lastItem;
                // transaction.titleRef must also be non-null for iconResource to be read.
                AppHelper.getInstance(controller.activity).showImageFeedback(transaction.titleRef.iconResource());
                break;
            default:
                FinanTitulosActionModeCallback controller2 = ResultCallback.this.owner;
                controller2.activity.reloadTitles();
                AccountGroups.reloadDefaultGroup();
                controller2.activity.finish();
                break;
        }
    }

}
