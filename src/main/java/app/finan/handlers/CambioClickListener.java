/*
 * Handles taps on the currency-converter card, with the behavior chosen by the action code fixed
 * at construction. The actions swap the two currencies, reset the left amount to 1, show a help
 * dialog, toggle visibility, or force a refresh. Both the swap and the reset end with a
 * recalculate call for the currently focused side, so focusedSide must already be set when they
 * run.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import app.report.BaixaController;
import app.ui2.Currency;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView75Cambio;

public final class CambioClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView75Cambio cambio;

    public CambioClickListener(FinanView75Cambio cambio, int action) {
        this.action = action;
        this.cambio = cambio;
    }

    @Override
    public final void onClick(View view) {
        FinanView75Cambio self = this.cambio;
        Currency leftCurrency;
        switch (this.action) {
            case 0:
                // swap the two currencies
                leftCurrency = (Currency) self.leftBox.getTag();
                Currency rightCurrency = (Currency) self.rightBox.getTag();
                // Both currencies are captured from the box tags before the first setCurrency
                // call. Reading the right tag afterwards would return the currency just written
                // there, and the swap would be lost.
                self.setCurrency(rightCurrency, Side.left);
                self.setCurrency(leftCurrency, Side.right);
                self.recalculate(self.focusedSide);
                break;
            case 1:
                // Focus moves to the left side and its value tag becomes 1.0. selectAll then
                // selects the whole text, so the next keystroke replaces it.
                self.focusedSide = Side.left;
                self.setValueTag(Side.left, 1.0);
                self.getEditText(self.focusedSide).requestFocus();
                self.getEditText(self.focusedSide).selectAll();
                self.recalculate(self.focusedSide);
                break;
            case 2:
                // The dialog belongs to a BaixaController built from the Activity and a
                // ScreenHolder that holds this listener and the tapped view; it is titled with the
                // ajuda string before it is shown.
                BaixaController controller = new BaixaController(
                        (Activity) self.getContext(),
                        new com.bumptech.glide.ScreenHolder(3, this, view));
                String title = VMApp.currentApp.getString(R.string.ajuda);
                Dialog dialog = (AlertDialog) controller.dialog;
                dialog.setTitle(title);
                dialog.show();
                break;
            case 3:
                self.toggleVisible();
                break;
            default:
                // forceRefresh is set before refresh, so the call runs with the flag already on.
                self.forceRefresh = Boolean.TRUE;
                self.refresh();
        }
    }
}
