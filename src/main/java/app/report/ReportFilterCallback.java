/*
 * Relays three kinds of callbacks to a TitulosFinanceiroFragment. A JSON filter sets the
 * fragment's due-date range and stored filter, then reloads its loader. A new date range starts a
 * ReportTask that builds a PDF for that range. A finish event reloads the loader.
 */
package app.report;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.FinishCallback;
import app.adapter.JsonCallback;
import app.ui4.DateRangeListener;

public final class ReportFilterCallback implements JsonCallback, FinishCallback, DateRangeListener
{
    public final int mode;
    public final TitulosFinanceiroFragment fragment;

    @Override
    public void onJson(JSONObject jSONObject)
    {
        TitulosFinanceiroFragment fragment = this.fragment;
        // optString gives an empty string for a missing key, so an absent DT_VENCIM_INI or
        // DT_VENCIM_FIM reaches setDay as "".
        fragment.dataInicio.setDay(jSONObject.optString("DT_VENCIM_INI"));
        fragment.dataFim.setDay(jSONObject.optString("DT_VENCIM_FIM"));

        try
        {
            // The tag is added to the same object whose dates were just read, so the stored filter
            // JSON carries both the dates and TAG_FILTRO.
            jSONObject.put("TAG_FILTRO", (Object) "FILTRO_VERSAO_SIMPLE");
        }
        catch (JSONException ex)
        {
            // If the tag cannot be added, the filter is still stored and the loader still reloads.
            ex.printStackTrace();
        }
        fragment.filtroJson = jSONObject.toString();
        fragment.reloadLoader();
    }

    @Override
    public void onDateRangeChanged(Date start, Date end)
    {
        TitulosFinanceiroFragment fragment = this.fragment;
        new ReportTask(fragment, fragment.getActivity(), start, end).execute(new Void[0]);
    }

    @Override
    public void onFinish()
    {
        // Mode 1 and every other mode reload the loader the same way.
        switch (mode) {
            case 1:
                fragment.reloadLoader();
                break;

            default:
                fragment.reloadLoader();
                break;
        }
    }

    public ReportFilterCallback(TitulosFinanceiroFragment fragment, int mode)
    {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

}
