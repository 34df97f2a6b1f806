/*
 * Forwards selections to HomeLstLancSintetico. A chosen account list becomes a joined ID string,
 * stored on the screen and in SettingsCache under "contas_selecionadas_lanc_despesas" so it
 * persists. A date range change copies both times into the screen's Date objects. Both paths then
 * reload the data.
 */
package app.report;

import app.db.SettingsCache;
import app.ui4.DateRangeListener;
import app.ui2.SalesUtils;
import app.ui2.ItemsLoadedListener;

import com.lannotro.vendas.drawer.HomeLstLancSintetico;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listener para HomeLstLancSintetico.
 */
public final class SinteticoListener implements ItemsLoadedListener, DateRangeListener {

    public final HomeLstLancSintetico screen;

    public SinteticoListener(HomeLstLancSintetico act) {
        screen = act;
    }

    @Override
    public void onItemsLoaded(ArrayList contas) {
        String lancCaixaCodigos = SalesUtils.joinContaIds(contas);
        this.screen.accounts = lancCaixaCodigos;
        SettingsCache.setSetting("contas_selecionadas_lanc_despesas", lancCaixaCodigos);
        this.screen.loadData();
    }

    @Override
    public void onDateRangeChanged(Date data1, Date data2) {
        // The existing Date objects are updated in place rather than replaced, so anything holding
        // those objects sees the new range.
        HomeLstLancSintetico recebidos = this.screen;
        ((Date) recebidos.startDate.value).setTime(data1.getTime());
        ((Date) recebidos.endDate.value).setTime(data2.getTime());
        recebidos.loadData();
    }
}
