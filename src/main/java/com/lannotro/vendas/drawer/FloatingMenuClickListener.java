/*
 * Opens the print and export filter dialog from a floating action menu click. When the dialog
 * reports its result, the entity flags, the two lists and the date range go to a ShareFileTask
 * along with the current profile's user id.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import app.db.CompanyProfile;
import app.ui.PrintDialogs;
import app.report.FilterCallback;

public final class FloatingMenuClickListener implements View.OnClickListener {
   public final FloatingActionMenu menu;
   public final Activity activity;

   public FloatingMenuClickListener(FloatingActionMenu menu, Activity activity) {
      this.menu = menu;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      menu.a(true);

      // The task is created only inside onResult, so nothing is exported until the dialog calls
      // back.
      new PrintDialogs.PrintDialogBuilder(activity, new FilterCallback() {
         @Override
         public final void onResult(boolean clientes, boolean produtos, boolean pedidos, boolean titulos, ArrayList firstList, ArrayList secondList, int begDate, int endDate) {
            // The first argument here is the FilterCallback instance itself, not the outer click
            // listener.
            ShareFileTask task = new ShareFileTask(this, activity, CompanyProfile.current().userId, clientes, produtos, pedidos, titulos, firstList, secondList, begDate, endDate);
            task.execute();
         }
      }).dialog.show();
   }
}
