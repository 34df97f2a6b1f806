package app.report;

import app.adapter.ValueCallback;
import app.db.PaymentTitle;
import app.finan.handlers.AccountGroups;
import app.tips.AppHelper;

/**
 * Runs when the controller finishes. Every kind hides progress, reloads the default account group
 * and finishes the activity, in that order. Kind 0 adds the success animation and kind 1 adds the
 * title's icon feedback.
 */
public final class ScreenExitHandler implements ValueCallback {
    public ScreenExitHandler(Controller p1, int p2) {
        super();
        this.kind = p2;
        this.owner = p1;
    }
    
    @Override
    public final void onValue(final Object o) {
        switch (this.kind) {
            case 0: {
                final Controller owner3 = this.owner;
                owner3.view.hideProgress();
                AccountGroups.reloadDefaultGroup();
                owner3.view.activity.finish();
                AppHelper.getInstance(owner3.context).showSuccessAnimation();
                return;
            }
            case 1: {
                final Controller owner4 = this.owner;
                owner4.view.hideProgress();
                AccountGroups.reloadDefaultGroup();
                owner4.view.activity.finish();
                // Kind 1 requires the controller's result to be a PaymentTitle, or the cast fails.
                AppHelper.getInstance(owner4.context).showImageFeedback(((PaymentTitle) owner4.result).iconResource());
                return;
            }
            default: {
                final Controller owner5 = this.owner;
                owner5.view.hideProgress();
                AccountGroups.reloadDefaultGroup();
                owner5.view.activity.finish();
                return;
            }
        }
    }
    public final int kind;
    public final Controller owner;
}
