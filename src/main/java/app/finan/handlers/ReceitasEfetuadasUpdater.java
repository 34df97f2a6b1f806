/*
 * Fills the settled and pending totals card, choosing a sign and a bar style from the view's
 * tipoOperacao. When it equals "P", both amounts show as negative and the expense bars are
 * visible. Otherwise both amounts show as positive and the receita bars are visible. Both bar
 * pairs receive the percentages either way, so the hidden pair holds the same values.
 */
package app.finan.handlers;

import android.view.View;

import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;

public final class ReceitasEfetuadasUpdater implements Runnable {
    public final FinanView19ReceitasEfetuadas view;
    public final double receitas;
    public final double despesas;
    public final int percentReceitas;
    public final int percentDespesas;
    public final p_2 callback;

    public ReceitasEfetuadasUpdater(FinanView19ReceitasEfetuadas view, double receitas, double despesas,
                                    int percentReceitas, int percentDespesas, p_2 callback) {
        this.view = view;
        this.receitas = receitas;
        this.despesas = despesas;
        this.percentReceitas = percentReceitas;
        this.percentDespesas = percentDespesas;
        this.callback = callback;
    }

    @Override
    public void run() {
        FinanView19ReceitasEfetuadas view = this.view;
        // tipoOperacao must be non-null, since equals is called on it.
        boolean isExpense = view.tipoOperacao.equals("P");
        double modifier = isExpense ? -1.0 : 1.0;
        // The sign comes only from tipoOperacao: abs drops the input's sign and modifier applies
        // the new one. With "P", an input of 150 or -150 both show as -150; otherwise both show as
        // 150.
        view.valorEfetuadas.setText(PdfShareUtils.formatCurrency(Math.abs(receitas) * modifier));
        view.valorPendentes.setText(PdfShareUtils.formatCurrency(Math.abs(despesas) * modifier));
        FlexTotals.setRedIf(view.valorEfetuadas, isExpense);
        FlexTotals.setRedIf(view.valorPendentes, isExpense);
        view.barEfetuadas.setVisibility(isExpense ? View.VISIBLE : View.INVISIBLE);
        view.barPendentes.setVisibility(isExpense ? View.VISIBLE : View.INVISIBLE);
        view.barEfetuadasReceita.setVisibility(isExpense ? View.INVISIBLE : View.VISIBLE);
        view.barPendentesReceita.setVisibility(isExpense ? View.INVISIBLE : View.VISIBLE);
        view.barEfetuadas.setPercent(this.percentReceitas);
        view.barPendentes.setPercent(this.percentDespesas);
        view.barEfetuadasReceita.setPercent(this.percentReceitas);
        view.barPendentesReceita.setPercent(this.percentDespesas);
        // The percentages appear as bare integers, e.g. 40 becomes "40".
        view.percEfetuadas.setText(String.valueOf(this.percentReceitas));
        view.percPendentes.setText(String.valueOf(this.percentDespesas));
        // k is called last, after all text, colors, visibilities and percentages are set.
        this.callback.k();
    }
}
