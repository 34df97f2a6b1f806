/*
 * Fills the OFX reader screen after a file has been parsed, and must run on the main thread
 * because it touches views. It reads the title, date, total and rows of the parsed ReportRow from
 * the activity's parser. It writes the receipt and expense counts, their totals and the balance
 * given to the constructor, then appends the rows to the activity's list. Afterwards it may show
 * an error for status 1 or 2, and a warning when the file's bank code differs from the selected
 * account's.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.db.ReportRow;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.OFXReaderActivity;

public final class OfxImportUpdater implements Runnable {

    /**
     * owner is cast to OFXReaderActivity for the screen, while extra is cast to the Activity used
     * for the error message.
     */
    public final AsyncTaskRunner activityRef;
    public final int receitasCount;
    public final double receitasTotal;
    public final int despesasCount;
    public final double despesasTotal;
    public final double saldo;
    public final int status;

    public OfxImportUpdater(
            AsyncTaskRunner activity,
            int receitasCount,
            double receitasTotal,
            int despesasCount,
            double despesasTotal,
            double saldo,
            int statusImportacao) {
        this.activityRef = activity;
        this.receitasCount = receitasCount;
        this.receitasTotal = receitasTotal;
        this.despesasCount = despesasCount;
        this.despesasTotal = despesasTotal;
        this.saldo = saldo;
        this.status = statusImportacao;
    }

    @Override
    public final void run() {
        OFXReaderActivity ofxActivity = (OFXReaderActivity) this.activityRef.owner;
        ofxActivity.titleView.setText(((ReportRow)ofxActivity.parser.f).title);
        ofxActivity.dateView.setText(((ReportRow)ofxActivity.parser.f).date.format());
        ofxActivity.totalView.setText(PdfShareUtils.formatCurrency(((ReportRow)ofxActivity.parser.f).total));
        // The empty-state view is shown only when the parsed file produced no rows.
        ofxActivity.emptyView.setVisibility(((ReportRow)ofxActivity.parser.f).rows.size() > 0 ? View.GONE : View.VISIBLE);

        ofxActivity.extraView.setVisibility(View.GONE);

        TextView nroReceitas = ofxActivity.findViewById(R.id.nro_receitas);
        TextView txtReceitaVlr = ofxActivity.findViewById(R.id.txt_conta_vlr_receita);
        TextView nroDespesas = ofxActivity.findViewById(R.id.nro_despesas);
        TextView txtDespesaVlr = ofxActivity.findViewById(R.id.txt_conta_vlr_despesa);
        TextView txtSaldoVlr = ofxActivity.findViewById(R.id.txt_conta_vlr_saldo);

        // Counts are wrapped in parentheses, so 5 receipts show "(5)".
        nroReceitas.setText(String.format("(%d)", receitasCount));
        txtReceitaVlr.setText(PdfShareUtils.formatDecimal(receitasTotal));

        nroDespesas.setText(String.format("(%d)", despesasCount));
        txtDespesaVlr.setText(PdfShareUtils.formatDecimal(despesasTotal));
        FlexTotals.setNegativeRedBold(txtDespesaVlr, despesasTotal);

        txtSaldoVlr.setText(PdfShareUtils.formatCurrency(saldo));
        FlexTotals.setNegativeRedBold(txtSaldoVlr, saldo);

        // Rows are appended, so anything already in items is kept.
        ofxActivity.items.addAll(((ReportRow)ofxActivity.parser.f).rows);

        // Both status 1 and status 2 show the same generic processing error, and the screen has
        // already been filled by then; other status values show nothing.
        if (status == 1
                || status == 2) {

            Activity act = (Activity) this.activityRef.extra;
            PdfShareUtils.showMessage(act,
                    act.getString(R.string.erro_ao_processar_o_arquivo));
        }

        // The check runs only for a selected account with a non-empty bank code, and it compares
        // that code with the parsed row's subtitle. Codes "001" and "002" open the dialog, while
        // an account with an empty code skips it.
        if (ofxActivity.selectedAccount != null
                && !ofxActivity.selectedAccount.codBanco.equals("")
                && !ofxActivity.selectedAccount.codBanco.equals(((ReportRow) ofxActivity.parser.f).subtitle)) {

            // The message gets the account name and code, then the file's title and code, in that
            // order; OK only closes the dialog.
            new AlertDialog.Builder(ofxActivity)
                    .setTitle(VMApp.currentApp.getString(R.string.atencao))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(String.format(VMApp.currentApp.getString(R.string.voce_esta_tentando_importar_de_um_arquivo_com_banco_diferente_ao_atual),
                            new Object[]{ofxActivity.selectedAccount.nome, ofxActivity.selectedAccount.codBanco, ((ReportRow)ofxActivity.parser.f).title, ((ReportRow)ofxActivity.parser.f).subtitle}))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

        }
    }
}
