/*
 * Carries figures computed elsewhere into the financial-health view. run writes the gauge value
 * and the income and expense percentages and amounts, updates both bars, and then invokes the
 * callback. Because it changes views, it has to run on the main thread.
 */
package app.finan.handlers;

import android.widget.TextView;

import app.report.CallbackAction;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.finan.FinanView60SaudeFinan;

public final class ChartUpdateRunnable implements Runnable {
    public final FinanView60SaudeFinan saudeView;
    public final double value;
    public final double secondValue;
    public final double receitas;
    public final double saldo;
    public final int percentA;
    public final int percentB;
    public final com.android.billingclient.api.p_2 callback;

    public ChartUpdateRunnable(FinanView60SaudeFinan view, double value, double secondValue, double receitas, double saldo, int percentA, int percentB, com.android.billingclient.api.p_2 callback) {
        this.saudeView = view;
        this.value = value;
        this.secondValue = secondValue;
        this.receitas = receitas;
        this.saldo = saldo;
        this.percentA = percentA;
        this.percentB = percentB;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FinanView60SaudeFinan view = this.saudeView;
        // The gauge gets value rounded half up by PdfShareUtils.roundHalfUp with 1 as its first
        // argument, and a CallbackAction with code 26 formats it.
        view.gaugeView.setValue(PdfShareUtils.roundHalfUp(1, value));
        view.gaugeView.setFormatter(new CallbackAction(this, 26));
        TextView receitasPctText = view.receitasPercText;
        int pctA = this.percentA;
        receitasPctText.setText(String.valueOf(pctA));
        TextView despesasPctText = view.despesasPercText;
        int pctB = this.percentB;
        despesasPctText.setText(String.valueOf(pctB));
        TextView receitasValueText = view.receitasValueText;
        receitasValueText.setText(PdfShareUtils.formatCurrency(receitas));
        TextView despesasValueText = view.despesasValueText;
        // The expense amount shown is secondValue; percentA drives the income text and bar, and
        // percentB the expense ones.
        despesasValueText.setText(PdfShareUtils.formatCurrency(secondValue));
        view.receitasBar.setPercent(pctA);
        view.despesasBar.setPercent(pctB);
        view.setBlur(view.containerLayout);
        // Invoked only after every view field has been set.
        callback.k();
    }
}
