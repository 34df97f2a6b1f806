/*
 * Handles clicks for the FinanView13DolarArg screen: kind 0 toggles its visibility. Any other kind
 * empties the cache map of the FinanceDialog instance, then calls refresh, so the cache is already
 * empty when refresh runs.
 */
package app.finan.handlers;

import android.view.View;

import com.lannotro.vendas.finan.FinanView13DolarArg;

import java.util.HashMap;

import app.ui3.FinanceDialog;

public final class ScreenClickListener implements View.OnClickListener {

    public final int kind;
    public final FinanView13DolarArg screen;

    public ScreenClickListener(FinanView13DolarArg dolarArg, int kind) {
        this.kind = kind;
        this.screen = dolarArg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                screen.toggleVisible();
                return;
            default:
                ((HashMap) FinanceDialog.getInstance().cache).clear();
                screen.refresh();
                return;
        }
    }
}
