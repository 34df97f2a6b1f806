/*
 * Handles taps on the dollar card. Action 0 toggles it, and any other action empties the
 * FinanceDialog singleton's cache map, then refreshes the card.
 */
package app.finan.handlers;

import android.view.View;

import app.ui3.FinanceDialog;

import com.lannotro.vendas.finan.FinanView7DolarBrasil;

import java.util.HashMap;

public final class DolarBrasilClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView7DolarBrasil brasil;

    public DolarBrasilClickListener(FinanView7DolarBrasil brasil, int action) {
        this.action=action;
        this.brasil = brasil;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                brasil.toggleVisible();
                return;
            default:
                ((HashMap) FinanceDialog.getInstance().cache).clear();
                brasil.refresh();
                return;
        }
    }
}
