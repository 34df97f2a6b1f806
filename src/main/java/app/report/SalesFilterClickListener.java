/*
 * Handles choices in the sales filter dialogs of OrdersFragment, with the setting chosen by mode.
 * Mode 0 saves whether to show only the user's own sales and reapplies the filter. Other modes
 * save the chosen sort. Each path reloads the orders and closes the dialog.
 */
package app.report;

import android.content.DialogInterface;

import app.db.SettingsCache;

public final class SalesFilterClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final OrdersFragment owner;

    public SalesFilterClickListener(OrdersFragment fragment, int tabIndex) {
        mode = tabIndex;
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrdersFragment fragment = owner;
        switch (mode) {
            case 0:
                // Only the first option (which 0) turns the filter on; any other choice turns it
                // off.
                boolean user = which == 0;
                SettingsCache.setBoolean("exibir_somente_minhas_vendas", user);
                fragment.applyLastMovesFilter();
                fragment.reloadOrders();
                dialog.dismiss();
                return;
            default:
                // The option index itself is the sort code: which 2 is saved as "2" and set as
                // sortOrder 2.
                String sort = String.valueOf(which);
                SettingsCache.setSetting("ordenacao_vendas", sort);
                fragment.sortOrder = which;
                fragment.reloadOrders();
                dialog.dismiss();
        }

    }
}
