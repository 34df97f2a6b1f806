/*
 * Writes five precomputed amounts into the summary card's text views as currency strings, then
 * calls k on the supplied callback. The mapping is positional: total goes to receitasValor,
 * receitas to receitasPrevisto, despesas to despesasValor, saldo to despesasPrevisto and limite to
 * cartoesValor.
 */
package app.finan.handlers;

import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.finan.FinanView1ReceitaDesdespesaCartao;

public final class CartaoValuesUpdater implements Runnable {
    public final FinanView1ReceitaDesdespesaCartao cartao;
    public final double total;
    public final double receitas;
    public final double despesas;
    public final double saldo;
    public final double limite;
    public final p_2 callback;

    public CartaoValuesUpdater(
            FinanView1ReceitaDesdespesaCartao cartao,
            double total,
            double receitas,
            double despesas,
            double saldo,
            double limite,
            p_2 callback) {
        this.cartao = cartao;
        this.total = total;
        this.receitas = receitas;
        this.despesas = despesas;
        this.saldo = saldo;
        this.limite = limite;
        this.callback = callback;
    }

    @Override
    public void run() {
        FinanView1ReceitaDesdespesaCartao cartaoView = this.cartao;
        cartaoView.receitasValor.setText(PdfShareUtils.formatCurrency(this.total));
        cartaoView.receitasPrevisto.setText(PdfShareUtils.formatCurrency(this.receitas));
        cartaoView.despesasValor.setText(PdfShareUtils.formatCurrency(this.despesas));
        // Only the last three views are passed to FlexTotals.colorNegativeRed with their own
        // amounts; receitasValor and receitasPrevisto are never passed to it.
        FlexTotals.colorNegativeRed(cartaoView.despesasValor, this.despesas);
        cartaoView.despesasPrevisto.setText(PdfShareUtils.formatCurrency(this.saldo));
        FlexTotals.colorNegativeRed(cartaoView.despesasPrevisto, this.saldo);
        cartaoView.cartoesValor.setText(PdfShareUtils.formatCurrency(this.limite));
        FlexTotals.colorNegativeRed(cartaoView.cartoesValor, this.limite);
        // k is called last, after every view has its text.
        this.callback.k();
    }
}
