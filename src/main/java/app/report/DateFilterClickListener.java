/*
 * Applies a one-day order-date filter to the sales finance screen: mode 0 filters to yesterday
 * under key ONTEM, and any other mode filters to today under key HOJE. Each branch registers the
 * SQL clause and chip label, sets the screen's period to that day, selects the chip and reloads
 * the data. The chip must be added before it is selected by the same key.
 */
package app.report;

import android.app.Activity;
import android.view.View;

import app.sql.SqlUtils;
import app.sync.ChipFilterController;
import app.ui2.DateValue;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanVendasActivity;

import java.util.Date;

public final class DateFilterClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanVendasActivity financeActivity;
    public final Activity activity;

    public DateFilterClickListener(FinanVendasActivity financeActivity, Activity activity, int mode) {
        this.mode = mode;
        this.financeActivity = financeActivity;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default: {
                FinanVendasActivity host = this.financeActivity;
                Activity activity = this.activity;
                // substr keeps the first ten characters of dt_pedido, the yyyy-MM-dd part, and
                // strftime('%s') turns both sides into Unix seconds. With the same date as both
                // bounds, only orders of that one day match. The label fills the second
                // placeholder of emissao_s_s with an empty string.
                host.chipFilters.addFilter("HOJE", SqlUtils.buildDateRangeClause(
                    " strftime('%s', substr(ped.dt_pedido,1,10)) between strftime('%s','",
                    DateValue.today().formatPattern("yyyy-MM-dd"), "') and strftime('%s','",
                    DateValue.today().formatPattern("yyyy-MM-dd"), "')"),
                    String.format(activity.getString(R.string.emissao_s_s), DateValue.today().formatDate(), ""));
                // Start and end of the period are the same millisecond value, taken from
                // DateValue.today().
                host.period.setRange(((Date) DateValue.today().value).getTime(), ((Date) DateValue.today().value).getTime());
                ChipFilterController filters = host.chipFilters;
                host.getString(R.string.hoje);
                filters.select("HOJE");
                host.reloadData();
            }
            break;
            case 0: {
                FinanVendasActivity host = this.financeActivity;
                Activity activity = this.activity;
                host.chipFilters.addFilter("ONTEM", SqlUtils.buildDateRangeClause(
                    " strftime('%s', substr(ped.dt_pedido,1,10)) between strftime('%s','",
                    DateValue.yesterday().formatPattern("yyyy-MM-dd"), "') and strftime('%s','",
                    DateValue.yesterday().formatPattern("yyyy-MM-dd"), "')"),
                    String.format(activity.getString(R.string.emissao_s_s), DateValue.yesterday().formatDate(), ""));
                host.period.setRange(((Date) DateValue.yesterday().value).getTime(), ((Date) DateValue.yesterday().value).getTime());
                ChipFilterController filters = host.chipFilters;
                host.getString(R.string.ontem);
                filters.select("ONTEM");
                host.reloadData();
            }
            break;
        }
    }
}
