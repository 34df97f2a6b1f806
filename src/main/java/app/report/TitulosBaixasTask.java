/*
 * Loads the current user's payment titles with their settlements on a background thread, then
 * fills the activity's list and totals on the UI thread. doInBackground reads the activity's
 * empresaId, pedidoId and doctoId to narrow the query, collects Settlement rows into itens and
 * sums two totals. onPostExecute then replaces the adapter contents and shows the totals as
 * currency.
 */
package app.report;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Company;
import app.db.Settlement;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.drawer.TitulosBaixas2Activity;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.util.SqlBuilder;

public final class TitulosBaixasTask extends AsyncTask<Void, Void, Void> {
    public final TitulosBaixas2Activity activity;
    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work finishes.
     */
    public final ArrayList<Settlement> itens = new ArrayList<Settlement>();
    public double totalBaixado;
    public double totalValor;

    public TitulosBaixasTask(TitulosBaixas2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Void doInBackground(Void... params) {
        TitulosBaixas2Activity tb = this.activity;
        DatabaseHelper instance = DatabaseHelper.getInstance(tb.getApplicationContext());
        // The activity's filters are cleared, and they get a nome entry whenever one of the three
        // ids is positive.
        tb.filters.clear();
        String sqlFiltros = "";
        // cada filtro substitui o anterior; vale o ultimo definido
        if(tb.empresaId > 0) {
            sqlFiltros = " and t.idempresa = '" + tb.empresaId + "' \n";
            tb.filters.put("nome", tb.nome);
        }
        if(tb.pedidoId > 0) {
            sqlFiltros = " and t.idpedido = '" + tb.pedidoId + "' \n";
            tb.filters.put("nome", tb.nome);
        }
        if(tb.doctoId > 0) {
            sqlFiltros = " and t.iddocto = '" + tb.doctoId + "' \n";
            tb.filters.put("nome", tb.nome);
        }
        String str = "";
        String str2 = SqlBuilder.join(str, " select\n", "\tt.idtitulo,\n", "\tb.idbaixa,\n", "\tt.idempresa\n");
        String str3 = SqlBuilder.join(str2, " from\n", "\ttitulos t\n", "\tleft join titulos_baixas b on b.idtitulo = t.idtitulo\n", "\tjoin empresas e on t.idempresa = e.idempresa\n");
        // The user id is bound as a parameter, and results come newest settlement date first.
        String sql = SqlBuilder.join(str3, " where \n", " t.idusuario = ? \n", sqlFiltros, " order by strftime('%s', b.dt_baixa) desc");
        Cursor cursor = instance.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
        BigDecimal baixas = BigDecimal.ZERO;
        BigDecimal titulos = BigDecimal.ZERO;
        ArrayList<Long> titulosUnicos = new ArrayList<Long>();
        if(cursor.moveToFirst()) {
            do {
                Settlement tituloBaixa = instance.findTituloBaixa(cursor.getLong(cursor.getColumnIndex("idbaixa")));
                // A null lookup result leaves the row out of the list and out of both totals.
                if (tituloBaixa != null) {
                    tituloBaixa.account = instance.findConta(tituloBaixa.accountRef);
                    this.itens.add(tituloBaixa);

                    tituloBaixa.titleRef = instance.loadTitle(tituloBaixa.chargeId);
                    // cada titulo entra uma unica vez no total
                    if (!titulosUnicos.contains(tituloBaixa.chargeId) && tituloBaixa.titleRef != null) {
                        // A title's value counts once however many settlements it has, while each
                        // settlement's amountPaid always counts. For example, a title of 100 paid
                        // as 40 and 60 gives totalValor 100 and totalBaixado 100.
                        titulos = titulos.add(BigDecimal.valueOf(tituloBaixa.titleRef.titleValue));
                        titulosUnicos.add(tituloBaixa.chargeId);
                    }
                    baixas = baixas.add(BigDecimal.valueOf(tituloBaixa.amountPaid));
                }
            } while(cursor.moveToNext());
            // The totals are set only when the cursor has rows, so an empty result leaves both at
            // 0.
            this.totalBaixado = baixas.doubleValue();
            this.totalValor = titulos.doubleValue();

            for(Settlement t: this.itens) {
                // Each settlement's cashier field is filled with the company loaded by its
                // companyId.
                Company empresa = instance.getEmpresa(t.companyId);
                t.cashier = empresa;
            }
        }
        cursor.close();
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        TitulosBaixas2Activity tb = this.activity;
        tb.adapter.clear();
        tb.adapter.addAll(itens);
        // The empty text is shown exactly when no settlement was collected.
        tb.emptyText.setVisibility(this.itens.isEmpty() ? View.VISIBLE : View.GONE);
        tb.totalValorView.setText(PdfShareUtils.formatCurrency(this.totalValor));
        tb.totalPaidText.setText(PdfShareUtils.formatCurrency(this.totalBaixado));
        tb.adapter.notifyDataSetInvalidated();
        super.onPostExecute(result);
    }
}
