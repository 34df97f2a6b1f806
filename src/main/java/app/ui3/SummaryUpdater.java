/*
 * Fills a financial summary view with sixteen totals captured at construction, each formatted with
 * PdfShareUtils.formatCurrency. The totals fall into four groups: realizado, previsto, resultado
 * and naoSomados, plus sonhoAlcancado. Because the values are captured as a Runnable, they are
 * computed elsewhere and only written to the views when run executes. Each TextView is found by id
 * under the view reached through host.owner on every write. Rows named saldo get
 * setNegativeRedBold, several others get colorNegativeRed, and six get no extra styling.
 * host.extra is hidden as the final step.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

import app.report.AsyncTaskRunner;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

public final class SummaryUpdater implements Runnable {
    /**
     * Supplies both the view root, reached through owner, and the extra view that run hides at the
     * end.
     */
    public final AsyncTaskRunner host;
    public final double realizadoInicial, realizadoReceitas, realizadoDespesas;
    public final double realizadoSaldo, previstoTitRec, previstoTitPagar;
    public final double previstoCartoes, previstoSaldo, resultadoRealizado, resultadoPrevisto;
    public final double resultadoSaldo, naoSomadosRealizado, naoSomadosPrevisto, naoSomadosCartoes, naoSomadosSaldo;
    public final double sonhoAlcancado;

    /**
     * The values are taken once here, so run shows this snapshot even if the source totals change
     * before it executes.
     */
    public SummaryUpdater(AsyncTaskRunner host, double realizadoInicial, double realizadoReceitas, double realizadoDespesas,
                          double realizadoSaldo, double previstoTitRec, double previstoTitPagar,
                          double previstoCartoes, double previstoSaldo, double resultadoRealizado, double resultadoPrevisto,
                          double resultadoSaldo, double naoSomadosRealizado, double naoSomadosPrevisto, double naoSomadosCartoes,
                          double naoSomadosSaldo, double sonhoAlcancado) {
        this.host = host;
        this.realizadoInicial = realizadoInicial;
        this.realizadoReceitas = realizadoReceitas;
        this.realizadoDespesas = realizadoDespesas;
        this.realizadoSaldo = realizadoSaldo;
        this.previstoTitRec = previstoTitRec;
        this.previstoTitPagar = previstoTitPagar;
        this.previstoCartoes = previstoCartoes;
        this.previstoSaldo = previstoSaldo;
        this.resultadoRealizado = resultadoRealizado;
        this.resultadoPrevisto = resultadoPrevisto;
        this.resultadoSaldo = resultadoSaldo;
        this.naoSomadosRealizado = naoSomadosRealizado;
        this.naoSomadosPrevisto = naoSomadosPrevisto;
        this.naoSomadosCartoes = naoSomadosCartoes;
        this.naoSomadosSaldo = naoSomadosSaldo;
        this.sonhoAlcancado = sonhoAlcancado;
    }

    @Override
    public final void run() {
        // Every lookup casts host.owner to DialogHolder and its k field to View, so an owner of
        // another type throws ClassCastException. After all fields are written, host.extra is set
        // to INVISIBLE, which keeps its space in the layout, unlike GONE.
        AsyncTaskRunner host = this.host;

        ((TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k).findViewById(R.id.txt_vlr_realizado_inicial))
                .setText(PdfShareUtils.formatCurrency(this.realizadoInicial));

        ((TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k).findViewById(R.id.txt_vlr_realizado_receitas))
                .setText(PdfShareUtils.formatCurrency(this.realizadoReceitas));

        {
            // realizadoInicial and realizadoReceitas above are written without FlexTotals styling;
            // this row gets colorNegativeRed.
            TextView txt_vlr_realizado_despesas = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_realizado_despesas);
            double realizadoDespesas = this.realizadoDespesas;
            txt_vlr_realizado_despesas.setText(PdfShareUtils.formatCurrency(realizadoDespesas));
            FlexTotals.colorNegativeRed(txt_vlr_realizado_despesas, realizadoDespesas);
        }

        {
            // The saldo rows, here and in the previsto, resultado and naoSomados groups, use
            // setNegativeRedBold instead of colorNegativeRed.
            TextView txt_vlr_realizado_saldo = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_realizado_saldo);
            double realizadoSaldo = this.realizadoSaldo;
            txt_vlr_realizado_saldo.setText(PdfShareUtils.formatCurrency(realizadoSaldo));
            FlexTotals.setNegativeRedBold(txt_vlr_realizado_saldo, realizadoSaldo);
        }

        ((TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k).findViewById(R.id.txt_vlr_previsto_tit_rec))
                .setText(PdfShareUtils.formatCurrency(this.previstoTitRec));

        {
            // previstoTitRec above is plain, while the pagar and cartoes rows of the same group
            // get colorNegativeRed.
            TextView txt_vlr_previsto_tit_pagar = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_previsto_tit_pagar);
            double previstoTitPagar = this.previstoTitPagar;
            txt_vlr_previsto_tit_pagar.setText(PdfShareUtils.formatCurrency(previstoTitPagar));
            FlexTotals.colorNegativeRed(txt_vlr_previsto_tit_pagar, previstoTitPagar);
        }

        {
            TextView txt_vlr_previsto_cartoes = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_previsto_cartoes);
            double previstoCartoes = this.previstoCartoes;
            txt_vlr_previsto_cartoes.setText(PdfShareUtils.formatCurrency(previstoCartoes));
            FlexTotals.colorNegativeRed(txt_vlr_previsto_cartoes, previstoCartoes);
        }

        {
            TextView txt_vlr_previsto_saldo = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_previsto_saldo);
            double previstoSaldo = this.previstoSaldo;
            txt_vlr_previsto_saldo.setText(PdfShareUtils.formatCurrency(previstoSaldo));
            FlexTotals.setNegativeRedBold(txt_vlr_previsto_saldo, previstoSaldo);
        }

        ((TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k).findViewById(R.id.txt_vlr_resultado_realizado))
                .setText(PdfShareUtils.formatCurrency(this.resultadoRealizado));

        {
            // resultadoRealizado above is plain; only the previsto and saldo rows of this group
            // are styled.
            TextView txt_vlr_resultado_previsto = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_resultado_previsto);
            double resultadoPrevisto = this.resultadoPrevisto;
            txt_vlr_resultado_previsto.setText(PdfShareUtils.formatCurrency(resultadoPrevisto));
            FlexTotals.colorNegativeRed(txt_vlr_resultado_previsto, resultadoPrevisto);
        }

        {
            TextView txt_vlr_resultado_saldo = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_resultado_saldo);
            double resultadoSaldo = this.resultadoSaldo;
            txt_vlr_resultado_saldo.setText(PdfShareUtils.formatCurrency(resultadoSaldo));
            FlexTotals.setNegativeRedBold(txt_vlr_resultado_saldo, resultadoSaldo);
        }

        ((TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k).findViewById(R.id.txt_vlr_nao_somados_realizado))
                .setText(PdfShareUtils.formatCurrency(this.naoSomadosRealizado));

        {
            // naoSomadosRealizado above is plain, and sonhoAlcancado, written last, is also plain.
            TextView txt_vlr_nao_somados_previsto = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_nao_somados_previsto);
            double naoSomadosPrevisto = this.naoSomadosPrevisto;
            txt_vlr_nao_somados_previsto.setText(PdfShareUtils.formatCurrency(naoSomadosPrevisto));
            FlexTotals.colorNegativeRed(txt_vlr_nao_somados_previsto, naoSomadosPrevisto);
        }

        {
            TextView txt_vlr_nao_somados_cartoes = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_nao_somados_cartoes);
            double naoSomadosCartoes = this.naoSomadosCartoes;
            txt_vlr_nao_somados_cartoes.setText(PdfShareUtils.formatCurrency(naoSomadosCartoes));
            FlexTotals.colorNegativeRed(txt_vlr_nao_somados_cartoes, naoSomadosCartoes);
        }

        {
            TextView txt_vlr_nao_somados_saldo = (TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k)
                    .findViewById(R.id.txt_vlr_nao_somados_saldo);
            double naoSomadosSaldo = this.naoSomadosSaldo;
            txt_vlr_nao_somados_saldo.setText(PdfShareUtils.formatCurrency(naoSomadosSaldo));
            FlexTotals.setNegativeRedBold(txt_vlr_nao_somados_saldo, naoSomadosSaldo);
        }

        ((TextView) ((View) ((com.bumptech.glide.DialogHolder) host.owner).k).findViewById(R.id.txt_vlr_sonho_alcancado))
                .setText(PdfShareUtils.formatCurrency(this.sonhoAlcancado));
        ((View) host.extra).setVisibility(View.INVISIBLE);
    }
}
