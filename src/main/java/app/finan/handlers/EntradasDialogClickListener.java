/*
 * Handles clicks for the entries finance view. Action 0 toggles the view's visibility. Any other
 * action builds a HomeMenu on the hosting Activity with a ClickCallback of code 17, then shows the
 * AlertDialog held in its extra field.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import callbacks.ClickCallback;
import app.home.HomeMenu;

import com.lannotro.vendas.finan.FinanView80Entradas;

public final class EntradasDialogClickListener implements View.OnClickListener {
   public final FinanView80Entradas view;
   public final int action;

   public EntradasDialogClickListener(FinanView80Entradas view, int action) {
      this.action = action;
      this.view = view;
   }

   @Override
   public final void onClick(View v) {
      FinanView80Entradas finanView;
      switch(this.action) {
         case 0:
            this.view.toggleVisible();
            break;
         default:
            finanView = this.view;
            // extra is cast to AlertDialog, so HomeMenu must have stored one there by the time it
            // is constructed.
            HomeMenu homeEntradasTesteUpdate = new HomeMenu((Activity)finanView.getContext(), new ClickCallback(17));
            ((AlertDialog)homeEntradasTesteUpdate.extra).show();
      }

   }
}
