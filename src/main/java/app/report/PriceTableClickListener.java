/*
 * Click handler for the price-table screen, with the action chosen by mode. Mode 0 asks the user
 * to confirm a price update. Any other mode hides the activity's options.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;

public final class PriceTableClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeLstTabPrecosItensActivity activity;

    public PriceTableClickListener(HomeLstTabPrecosItensActivity fragmentActivity1, int index) {
        mode = index;
        activity = fragmentActivity1;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                Context cx = activity;

                new AlertDialog.Builder(cx)
                    .setTitle(VMApp.currentApp.getString(R.string.atualizar_precos))
                    .setMessage(VMApp.currentApp.getString(R.string.confirma_a_atualizacao_dos_precos))
                    .setPositiveButton(cx.getString(android.R.string.ok),
                        new DialogClickHandler3(cx, 15))
                    .setNegativeButton(android.R.string.cancel, null).show();
                return;
            default:
                activity.setOptionsVisible(false);
        }

    }
}
