/*
 * Serves HomeCartoesDespesasActivity as three callbacks. A plain value reloads the default account
 * group and then the entries, and an item reloads the group and then the last account. A date
 * range is turned into a JSON filter that is saved as the last filter name and body. The loader is
 * then restarted and the entries are reloaded.
 */
package app.report;

import android.text.format.DateFormat;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;

import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.db.Transaction2;
import com.lannotro.vendas.dao.Conta;
import app.finan.handlers.AccountGroups;
import app.ui2.PdfShareUtils;
import app.ui4.DateRangeListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeCartoesFilterCallback implements ValueCallback, DateRangeListener, ItemCallback {
    public final HomeCartoesDespesasActivity activity;

    public HomeCartoesFilterCallback(HomeCartoesDespesasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(Object obj) {
        HomeCartoesDespesasActivity activity = this.activity;
        AccountGroups.reloadDefaultGroup();
        activity.recarregarLancamentos();
    }

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        HomeCartoesDespesasActivity activity = this.activity;

        try {
            // The filter holds TAG_FILTRO, idconta, IDSUSUARIO_COMMATEXT (the current user ids
            // joined into one string), DT_DESDE and DT_ATE.
            final JSONObject rootJson = new JSONObject();
            rootJson.put("TAG_FILTRO", "FILTRO_DATAS");

            Conta conta = activity.conta;
            // activity.conta must be set before a range arrives, because its id is written as
            // idconta.
            rootJson.put("idconta", conta.id);

            final String userIdsAsString = PdfShareUtils.joinIds(AccountGroups.currentUserIds());
            rootJson.put("IDSUSUARIO_COMMATEXT", userIdsAsString);

            // Formatting works on copies of the incoming dates, so the caller's Date objects are
            // not touched.
            Date start = new Date();
            Date end = new Date();

            start.setTime(startDate.getTime());
            end.setTime(endDate.getTime());

            // A time of 0 is treated as no bound and written as an empty string, as is a start
            // that fails to format. Example: a start of 0 with a real end gives DT_DESDE "" and
            // DT_ATE in yyyy-MM-dd form.
            boolean startIsZero = start.getTime() == 0;

            String startDateString = "";
            if (!startIsZero) {
                try {
                    startDateString = DateFormat.format("yyyy-MM-dd", start).toString();
                } catch (Exception ex) {
                    startDateString = "";
                }
            }
            rootJson.put("DT_DESDE", startDateString);

            // The end bound follows the same rule as the start: 0 or a formatting failure gives an
            // empty DT_ATE.
            boolean endIsZero = end.getTime() == 0;
            String endDateString = "";
            if (!endIsZero) {
                try {
                    endDateString = DateFormat.format("yyyy-MM-dd", end).toString();
                } catch (Exception ex) {
                    endDateString = "";
                }
            }

            rootJson.put("DT_ATE", endDateString);

            // The filter name is stored first and then the JSON body, under the two
            // LANC_LAST_FILTER keys.
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", rootJson.toString());

            // Loader id 4 is restarted with the activity as its callbacks before the entries are
            // reloaded.
            activity.getLoaderManager().restartLoader(4, null, activity);
            activity.recarregarLancamentos();
        } catch (JSONException e) {
            Toast.makeText(activity, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItem(Transaction2 transaction) {
        HomeCartoesDespesasActivity activity = this.activity;
        AccountGroups.reloadDefaultGroup();
        activity.carregarUltimaConta();
    }
}
