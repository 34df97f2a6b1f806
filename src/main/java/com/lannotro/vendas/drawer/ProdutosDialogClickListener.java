/*
 * Click handler for a floating-menu button that opens a product report print dialog. It first
 * calls menu.a(true), then builds the dialog with an anonymous ProductReportListener. When options
 * are confirmed, that listener starts a ProductReportTask. The task gets the current company
 * profile's user id and every flag, filter list and integer option unchanged, in the order they
 * arrive.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.view.View;

import app.db.CompanyProfile;
import app.ui.PrintDialogs;
import util.ProductReportListener;

import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

public final class ProdutosDialogClickListener
        implements View.OnClickListener {
    public final FloatingActionMenu menu;
    public final Activity activity;

    public ProdutosDialogClickListener(FloatingActionMenu fabMenu, Activity activity) {
        menu = fabMenu;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        boolean closeMenu = true;
        menu.a(closeMenu);
        PrintDialogs.PrintDialogBuilder builder = new PrintDialogs
                .PrintDialogBuilder(activity, new ProductReportListener() {

            @Override
            public final void onOptionsSelected(boolean showBarCode, boolean onlyStock,
                                 boolean agrupSimilar, boolean showEntered,
                                 ArrayList filterIds1, ArrayList filterIds2,
                                 int param3, int param4) {
                // CompanyProfile.current() is read when the options are confirmed, not when the
                // button is clicked. The two filter lists and two integers pass through in their
                // received order, so swapping parameters here would silently change the report.
                new HomeLstProdutosActivity.ProductReportTask(activity, CompanyProfile.current().userId, showBarCode, onlyStock, agrupSimilar, showEntered, filterIds1, filterIds2, param3, param4)
                        .execute(new Void[0]);
            }
        });
        builder.dialog.show();
    }
}
