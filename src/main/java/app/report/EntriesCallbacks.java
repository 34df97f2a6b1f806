/*
 * Callbacks for the entries activity. A new date range is turned into a JSON filter, saved as the
 * last-used filter, and the activity's loader and list are reloaded. A value or item callback
 * reloads the default account group before refreshing the activity.
 */
package app.report;

import android.text.format.DateFormat;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;

import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.ui2.PdfShareUtils;
import app.ui4.DateRangeListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class EntriesCallbacks implements DateRangeListener, ItemCallback, ValueCallback {
    public final HomeSonhosLancActivity activity;

    public EntriesCallbacks(HomeSonhosLancActivity splash) {
        activity = splash;
    }

    /**
     * The default group is reloaded before the list so the list does not show stale balances.
     */
    @Override
    public void onValue(Object v) {
        AccountGroups.reloadDefaultGroup();
        activity.reloadList();
    }

    @Override
    public void onDateRangeChanged(java.util.Date from, java.util.Date to) {
        JSONObject filtro;
        HomeSonhosLancActivity fragment = activity;
        try {
            filtro = new JSONObject();
            filtro.put("TAG_FILTRO", "FILTRO_DATAS");
            filtro
                .put("idconta",
                    fragment.contaId);
            filtro.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            Date dtDe = new Date();
            Date dtPara = new Date();
            Date data2 = new Date(from.getTime());
            Date data1 = new Date(to.getTime());
            // A time of zero marks an open start, so DT_DESDE is stored as an empty string. Any
            // other time is formatted as yyyy-MM-dd.
            boolean isDateDeEmpty = data2.getTime() == 0L;
            String dt = "";

            if (!isDateDeEmpty) {
                try {
                    dt = DateFormat.format("yyyy-MM-dd", data2).toString();
                } catch (Exception e) {
                    dt = "";
                }
            }

            filtro.put("DT_DESDE", dt);

            // The end bound follows the same rule: zero gives an empty DT_ATE.
            boolean isDateAteEmpty = data1.getTime() == 0;
            dt = "";
            if (!isDateAteEmpty) {
                try {
                    dt = DateFormat.format("yyyy-MM-dd", data1).toString();
                } catch (Exception e) {
                    dt = "";
                }
            }

            filtro.put("DT_ATE", dt);

            // The filter name and its JSON are saved under the LANC_LAST_FILTER_* keys before the
            // reload.
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", filtro.toString());

            // Restarts loader 4 with the activity as its callbacks, so the data reloads for the
            // new range.
            fragment.getLoaderManager().restartLoader(4, null, fragment);
            fragment.reloadList();

        } catch (JSONException e) {
            Toast.makeText(fragment,
                VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados),
                Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItem(Transaction2 status) {
        // As in onValue, the default group is reloaded first, here before loadData.
        AccountGroups.reloadDefaultGroup();
        activity.loadData();
    }
}
