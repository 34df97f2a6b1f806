/*
 * Click handler for a floating action menu entry on the accounts screen. It reloads that screen's
 * report through HomeContasActivity.loadReport, with the boolean argument chosen by mode.
 */
package app.report;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.drawer.HomeContasActivity;

public final class FabMenuClickListener implements View.OnClickListener {

    public final HomeContasActivity activity;
    public final FloatingActionMenu menu;
    public final int mode;

    public FabMenuClickListener(final HomeContasActivity activity, final FloatingActionMenu menu, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onClick(final View v) {
        // Mode 0 passes true and every other mode passes false; both paths then call a(true) on
        // the menu.
        switch (this.mode) {
            case 0:
                HomeContasActivity.loadReport(activity, true);
                this.menu.a(true);
                break;
            default:
                HomeContasActivity.loadReport(activity, false);
                this.menu.a(true);
        }
    }

}
