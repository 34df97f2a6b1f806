/*
 * Runs on the UI thread after LoadDataTask has set the balance, copying the account's name,
 * progress toward its target, motivation text and both amounts into the owner's views.
 */
package com.lannotro.vendas.drawer;

import app.util.AppUtils;
import app.util.ViewUtils;

public final class UpdateUiTask implements Runnable {

    public final LoadDataTask t;

    public UpdateUiTask(LoadDataTask task) {
        t = task;
    }

    @Override
    public void run() {
        t.owner.setTitle(t.owner.conta.nome);

        // A zero target divides by 1 to avoid division by zero. For example, balance 250 and
        // target 1000 give 25.0, while balance 1500 and target 1000 give 150, which the next line
        // caps at 100.
        double percent = (t.owner.conta.saldo * 100) / (t.owner.conta.orcamento == 0 ? 1 : t.owner.conta.orcamento);
        t.owner.progressBar.setProgress((int) (percent > 100 ? 100 : percent));
        t.owner.motivacaoView.setText(t.owner.conta.motivacao);

        t.owner.alcancadoView.setText(AppUtils.formatCurrencyDecimals(0, t.owner.conta.saldo));
        t.owner.metaView.setText(AppUtils.formatCurrencyDecimals(0, t.owner.conta.orcamento));

        ViewUtils.colorValue(t.context, t.owner.alcancadoView);
        ViewUtils.colorValue(t.context, t.owner.metaView);
    }

}
