/*
 * Bridges a CancelCallback to the grades screen: when the cancel event fires, the activity held
 * since construction reloads its grades list through loadGrades, whatever mode value was passed
 * in.
 */
package app.report;

import com.lannotro.vendas.drawer.HomeGradesActivity;

import app.adapter.CancelCallback;

/**
 * Callback that reloads the grades list of HomeGradesActivity. Every mode
 * does the same.
 */
public final class GradesRefreshCallback implements CancelCallback {

    public final int mode;

    public final HomeGradesActivity activity;

    public GradesRefreshCallback(HomeGradesActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        switch (this.mode) {
            case 0:
                this.activity.loadGrades();
                break;
            default:
                this.activity.loadGrades();
                break;
        }
    }
}
