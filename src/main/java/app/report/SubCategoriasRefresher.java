/*
 * Refreshes the subcategories screen after a change, whether reported as a value or as a
 * transaction item. Both callbacks ignore their argument, reload the default account group and
 * then have the presenter's target activity reload its list.
 */
package app.report;

import app.adapter.ActionClickListener;
import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;

public final class SubCategoriasRefresher implements ValueCallback, ItemCallback {
    public final ActionClickListener presenter;

    public SubCategoriasRefresher(ActionClickListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onValue(Object value) {
        ActionClickListener presenter = this.presenter;
        // The group reload runs before loadList, so the list is rebuilt from refreshed groups; the
        // target must be a HomeLancSubCategoriasActivity.
        AccountGroups.reloadDefaultGroup();
        ((HomeLancSubCategoriasActivity) presenter.target).loadList();
    }

    @Override
    public void onItem(Transaction2 item) {
        ActionClickListener presenter = this.presenter;
        AccountGroups.reloadDefaultGroup();
        ((HomeLancSubCategoriasActivity) presenter.target).loadList();
    }
}
