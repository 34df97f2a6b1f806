/*
 * Handles a tap on one drawer shortcut. The kind given to the constructor picks which action
 * onClick runs, and the host's primary must be an Activity because every case uses it. Kinds 1 and
 * 2 hand over to HomeMenu, and the others show a dialog or start a screen themselves. Each case
 * returns at once, so one tap runs only one action.
 */
package app.drawer.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;

import app.home.HomeMenu;
import app.ui2.PdfShareUtils;

/**
 * Click handler of the drawer's shortcuts, beside MenuActionHandler: 0 shows the app's version,
 * 1 and 2 enter an income or an expense, 3 starts an order, 4 opens the daily cash, 5 the
 * catalogs and 6 the loads.
 */
public final class MenuItemHandler implements View.OnClickListener {
    public final HomeMenu host;
    public final int kind;

    public MenuItemHandler(HomeMenu host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The cast happens before the switch, so a host whose primary is not an Activity fails for
        // every kind.
        Activity activity = (Activity) this.host.primary;
        switch (this.kind) {
            case 0:
                // The dialog shows the app name as its title and the "versao" string, a space and
                // the version name as its message; its only button just closes it.
                new AlertDialog.Builder(activity)
                        .setTitle(VMApp.getAppName())
                        .setMessage(activity.getString(R.string.versao) + " " + PdfShareUtils.getAppVersionName())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            case 1:
                // Cases 1 and 2 differ only in the boolean passed to openAccountReport.
                HomeMenu.openAccountReport(this.host, true);
                return;
            case 2:
                HomeMenu.openAccountReport(this.host, false);
                return;
            case 3:
                // The order screen's intent comes from PdfShareUtils rather than from a class
                // named here.
                activity.startActivity(PdfShareUtils.createPedidoIntent(activity));
                return;
            case 4:
                activity.startActivity(new Intent(activity, HomeCaixaDiarioActivity.class));
                return;
            case 5:
                activity.startActivity(new Intent(activity, HomeListasEnvioActivity.class));
                return;
            default:
                // The default branch catches 6 and also any other unknown kind, so an unexpected
                // kind opens the loads screen.
                activity.startActivity(new Intent(activity, HomeLstCargasActivity.class));
        }
    }
}
