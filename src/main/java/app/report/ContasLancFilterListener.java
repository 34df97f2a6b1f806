/*
 * Handles two events from the account-entries screen of HomeContasLancActivity. A new date range
 * becomes a JSON filter that holds the account id and both dates as yyyy-MM-dd text. The filter's
 * name and its JSON are handed to PdfShareUtils.runInBackground, and then loader 4 is restarted
 * with the activity as its callbacks and the entries are reloaded. A Transaction2 delivered
 * through the item callback is appended to the activity's adapter before the same reload.
 */
package app.report;

import android.text.format.DateFormat;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeContasLancActivity;

import app.adapter.ItemCallback;
import app.db.Transaction2;
import app.ui2.PdfShareUtils;
import app.ui4.DateRangeListener;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContasLancFilterListener implements DateRangeListener, ItemCallback {
    public final HomeContasLancActivity activity;

    public ContasLancFilterListener(HomeContasLancActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateRangeChanged(Date start, Date end) {
        String format;
        HomeContasLancActivity activity = this.activity;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("TAG_FILTRO", "FILTRO_DATAS");
            HashMap classCache = Transaction2.cache;
            jSONObject.put("idconta", activity.conta.id);
            Date createInstance = new Date();
            Date date = new Date();
            long time = start.getTime();
            createInstance = new Date(time);
            time = end.getTime();
            date = new Date(time);
            // A start date at epoch 0 is written as an empty DT_DESDE rather than as a 1970 date.
            // A formatting exception also leaves the value empty.
            boolean isEqual = createInstance.getTime() == 0;
            String str = "";
            if (!isEqual) {
                try {
                    format = DateFormat.format("yyyy-MM-dd", createInstance).toString();
                } catch (Exception unused) {
                    format = str;
                }
            } else {
                format = str;
            }
            jSONObject.put("DT_DESDE", format);
            // The end date follows the same rule: str keeps its empty value when the end is at
            // epoch 0 or when formatting throws, so DT_ATE is then "".
            if (date.getTime() != 0) {
                try {
                    str = DateFormat.format("yyyy-MM-dd", date).toString();
                } catch (Exception unused2) {
                }
            }
            jSONObject.put("DT_ATE", str);
            // The filter name and its JSON are passed under two separate keys, and both calls are
            // made before the loader restart and the reload.
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jSONObject.toString());
            activity.getLoaderManager().restartLoader(4, null, activity);
            activity.reloadLancamentos();
        } catch (JSONException jSONException) {
            Toast.makeText(
                            activity,
                            VMApp.currentApp.getString(
                                    R.string.nao_foi_possivel_filtrar_os_dados),
                            1)
                    .show();
        }
    }

    @Override
    public void onItem(Transaction2 transaction2) {
        HomeContasLancActivity activity = this.activity;
        activity.lancAdapter.addItem(transaction2);
        // The adapter is invalidated after the item is added so that the list rebuilds from it,
        // and only then are the entries reloaded.
        activity.lancAdapter.notifyDataSetInvalidated();
        activity.reloadLancamentos();
    }
}
