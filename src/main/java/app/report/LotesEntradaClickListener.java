/*
 * Handles two buttons of the entry-batches screen, and both reload the list through loadData.
 * Action 0 adds and selects a chip filter named VENCIDOS, and any other action clears all chip
 * filters.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;

import app.sync.ChipFilterController;
import app.ui2.DateValue;

import app.util.SqlBuilder;

public final class LotesEntradaClickListener implements View.OnClickListener {
    public final int action;
    public final HomeDoctoLotesEntradaActivity activity;

    public LotesEntradaClickListener(HomeDoctoLotesEntradaActivity h, int a) {
        this.action = a;
        this.activity = h;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                HomeDoctoLotesEntradaActivity ac = this.activity;
                // The condition keeps items whose validity date, cut to its first ten characters,
                // is earlier than today's yyyy-MM-dd date, with both compared as epoch seconds.
                ac.chipFilters.addFilter("VENCIDOS", SqlBuilder.buildCondition(" strftime('%s', substr(ite.dt_validade,1,10)) < strftime('%s','", DateValue.today().formatPattern("yyyy-MM-dd"), "')"), ac.getString(R.string.vencidos));
                ac = this.activity;
                ChipFilterController cc = ac.chipFilters;
                ac.getString(R.string.vencidos);
                cc.select("VENCIDOS");
                ac.loadData();
                break;
            }
            default: {
                HomeDoctoLotesEntradaActivity ac = this.activity;
                ac.chipFilters.clearFilters();
                ac.loadData();
            }
        }
    }
}
