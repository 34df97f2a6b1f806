/*
 * Reloads the default account group and then has the category summary screen reload its data,
 * whenever either a value callback or an item callback fires; the callback arguments are not read.
 */
package app.report;

import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;

import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;

public final class CategorListener implements ItemCallback, ValueCallback {
    public final HomeLstLancSinteticoCategor categor;
    public final int kind;

    public CategorListener(HomeLstLancSinteticoCategor categor, int kind) {
        this.kind = kind;
        this.categor = categor;
    }

    @Override
    public void onValue(Object value) {
        HomeLstLancSinteticoCategor fragment = this.categor;
        AccountGroups.reloadDefaultGroup();
        fragment.loadData();
    }

    @Override
    public void onItem(Transaction2 item) {
        // Kind 0 and every other kind run the same two steps in the same order, so the kind never
        // changes what happens here.
        switch (this.kind) {
            case 0 -> {
                HomeLstLancSinteticoCategor fragment = this.categor;
                AccountGroups.reloadDefaultGroup();
                fragment.loadData();
            }
            default -> {
                HomeLstLancSinteticoCategor fragment2 = this.categor;
                AccountGroups.reloadDefaultGroup();
                fragment2.loadData();
            }
        }
    }
}
