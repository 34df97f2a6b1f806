package app.report;

import app.adapter.ValueCallback;
import app.db.Settlement;
import app.finan.handlers.AccountGroups;
import app.tips.AppHelper;

/**
 * Runs after a settlement-related save. It refreshes the screen, reloads the default account
 * group, then closes the screen.
 */
public final class ResultCallback implements ValueCallback {
    public final int type;

    public final Controller owner;

    public ResultCallback(Controller owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onValue(Object data) {
        switch (this.type) {
            case 0:
                Controller controller = ResultCallback.this.owner;
                // Refresh and reload run before finish, so the data is current when the screen
                // closes.
                controller.screen.refresh();
                AccountGroups.reloadDefaultGroup();
                controller.screen.activity.finish();
                // Type 0 only: owner.settlement must be a Settlement, or the cast throws.
                Settlement transaction = (Settlement) controller.settlement;
                AppHelper.getInstance(controller.activity).showImageFeedback(transaction.titleRef.key());
                break;
            default:
                Controller controller2 = ResultCallback.this.owner;
                controller2.screen.refresh();
                AccountGroups.reloadDefaultGroup();
                controller2.screen.activity.finish();
                break;
        }
    }

}
