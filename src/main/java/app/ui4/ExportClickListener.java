/*
 * Handles the two selection buttons of the Excel export screen by opening a multi-choice HomeMenu
 * dialog. Action 0 fills it from the activity's pendingItems, with a p_2 result listener built
 * with code 25. Any other action fills it from pendingBrands, with a Dispatcher built with code
 * 27. In both cases the activity is passed as the dialog's host and to the listener.
 */
package app.ui4;

import android.app.Activity;
import android.view.View;

import app.home.HomeMenu;
import app.report.Dispatcher;
import app.ui2.ItemsReadyListener;
import app.ui2.SalesUtils;

import com.lannotro.vendas.ExportarExcelActivity;

public final class ExportClickListener implements View.OnClickListener {
    public final int action;
    public final ExportarExcelActivity activity;

    public ExportClickListener(ExportarExcelActivity exportarExcelActivity, int action) {
        this.action = action;
        this.activity = exportarExcelActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0 -> {
                ExportarExcelActivity activity = this.activity;
                HomeMenu menu = new HomeMenu(
                                    (Activity) activity,
                                    (ItemsReadyListener) new com.android.billingclient.api.p_2(
                                        activity,
                                        25,
                                        activity,
                                        false
                                    ));
                // The items are assigned before showMultiChoiceDialog is called, so the dialog is
                // built from the activity's current pending list converted to longs.
                menu.items = SalesUtils.toLongList(activity.pendingItems);
                menu.showMultiChoiceDialog();
            }
            default -> {
                ExportarExcelActivity activity = this.activity;
                HomeMenu menu = new HomeMenu(
                                    (Activity) activity,
                                    (ItemsReadyListener) new Dispatcher(
                                        activity,
                                        27,
                                        activity,
                                        false
                                    ));
                // This is the same sequence as action 0, but it uses the brand list.
                menu.items = SalesUtils.toLongList(activity.pendingBrands);
                menu.showMultiChoiceDialog();
            }
        }
    }
}
