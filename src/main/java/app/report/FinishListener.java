/*
 * Finish callback that reloads the list of a FinanTitulosPrevistoActivity2 when onFinish fires;
 * the type given at construction picks a switch branch, and every branch reloads the list.
 */
package app.report;

import app.adapter.FinishCallback;

import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;

public final class FinishListener implements FinishCallback {
    public final int type;
    public final FinanTitulosPrevistoActivity2 activity;

    public FinishListener(FinanTitulosPrevistoActivity2 activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        switch (this.type) {
            case 0:
                this.activity.recarregarLista();
                break;
            default:
                this.activity.recarregarLista();
        }

    }
}
