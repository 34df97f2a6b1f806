/*
 * Refreshes account state after an entry changes: an item callback only reloads the default
 * account group, while a value callback reloads the group and then refreshes the activity's data.
 */
package app.report;

import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

public final class ContaLancCallback implements ItemCallback, ValueCallback {
    public final HomeContasLancActivity2 activity;

    public ContaLancCallback(HomeContasLancActivity2 homeContasLancActivity2) {
        this.activity = homeContasLancActivity2;
    }

    @Override
    public void onItem(Transaction2 transaction2) {
        AccountGroups.reloadDefaultGroup();
    }

    @Override
    public void onValue(Object object) {
        HomeContasLancActivity2 activity = this.activity;
        AccountGroups.reloadDefaultGroup();
        activity.refreshData();
    }
}
