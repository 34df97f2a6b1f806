/*
 * Shows a finished load on screen: it replaces the adapter contents with the entries, refreshes
 * the month totals, and sets the entry count and formatted balance.
 */
package com.lannotro.vendas.drawer;

import android.widget.TextView;

import com.lannotro.vendas.R;

import app.ui.FlexTotals;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class UpdateUiRunnable implements Runnable {
    public final LoadLancamentosTask task;
    public final List entries;
    public final double totalValue;

    public UpdateUiRunnable(LoadLancamentosTask task, ArrayList entries, double totalValue) {
        this.task = task;
        this.entries = entries;
        this.totalValue = totalValue;
    }

    @Override
    public void run() {
        task.activity.adapter.clear();
        task.activity.adapter.addAll(entries);
        // The adapter is invalidated after it is refilled, so the list is redrawn from the new
        // entries.
        task.activity.adapter.notifyDataSetInvalidated();
        ViewUtils.showMonthTotals(task.hostActivity, task.activity.monthText);
        TextView txtNroItens = (TextView) task.activity.findViewById(R.id.txt_nro_itens);
        txtNroItens.setText(String.valueOf(entries.size()));
        TextView txtSaldo = (TextView) task.activity.findViewById(R.id.txt_vlr_saldo);
        txtSaldo.setText(AppUtils.formatCurrency(totalValue));
        // The styling uses the same total shown as text, so a balance of -70 is styled by its
        // negative sign.
        FlexTotals.colorNegativeBold(txtSaldo, totalValue);
    }
}
