/*
 * Handles the financial-health panel: mode 0 shows an info dialog explaining the gauge, and any
 * other mode toggles the panel's visibility.
 */
package app.finan.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView60SaudeFinan;

public final class SaudeGraphClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanView60SaudeFinan saudeView;

    public SaudeGraphClickListener(FinanView60SaudeFinan view, int mode) {
        this.mode = mode;
        this.saudeView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                FinanView60SaudeFinan view = this.saudeView;
                // The dialog is not cancelable, so the back key and taps outside do not dismiss
                // it; the cancel button is the only way to close it.
                new AlertDialog.Builder(view.getContext())
                        .setTitle(view.getContext().getString(R.string.info))
                        .setMessage(view.getContext().getString(R.string.o_grafico_funciona_igual_a_uma_balanca_antiga_mostrando_os_lucros_ou_prejuizos))
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            default:
                this.saudeView.toggleVisible();
                break;
        }
    }
}
