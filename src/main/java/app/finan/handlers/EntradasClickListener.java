/*
 * Handles clicks for the entries finance view, with the action code fixed at construction choosing
 * the behaviour. Actions 0, 2 and 5 and the default each check a named permission with
 * SalesUtils.checkAccessBlocked, and open their list screen only when access is not blocked.
 * Action 1 shows a boleto dialog, action 3 starts the lots entry activity, and action 4 opens a
 * fixed key through YoutubeHelper.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.report.CallbackAction;
import app.report.OrderUtils;
import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;
import app.ui2.SalesUtils;
import app.ui3.AsaasBoleto;

import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.finan.FinanView80Entradas;

public final class EntradasClickListener implements View.OnClickListener {
   public final FinanView80Entradas view;
   public final int action;

   public EntradasClickListener(FinanView80Entradas view, int action) {
      this.action = action;
      this.view = view;
   }

   @Override
   public final void onClick(View v) {
      Activity activity;
      switch(this.action) {
         case 0:
            activity = (Activity)this.view.getContext();
            // A true result from checkAccessBlocked means the screen is not opened.
            if(!SalesUtils.checkAccessBlocked(activity, "PERM_RELAT_COMPRAS")) {
               OrderUtils.startActivityClass(activity, HomeLstComprasActivity.class);
            }
            break;
         // The dialog gets this listener with code 28 as its callback.
         case 1:
            (new AsaasBoleto((Activity)this.view.getContext(), new CallbackAction(this, 28))).show();
            break;
         case 2:
            activity = (Activity)this.view.getContext();
            if(!SalesUtils.checkAccessBlocked(activity, "PERM_DOC_ENTRADA_SAIDA")) {
               OrderUtils.startActivityClass(activity, HomeLstDoctosFragment.class);
            }
            break;
         case 3:
            // Unlike the list screens, this activity starts with no permission check and without
            // requesting a result.
            Intent intent = new Intent(this.view.getContext(), HomeDoctoLotesEntradaActivity.class);
            this.view.getContext().startActivity(intent);
            break;
         case 4:
            // The created helper has its context and dbKey filled in before openInYoutube(true) is
            // called.
            YoutubeHelper followYoutube = ApiRequestFactory.create();
            followYoutube.context = this.view.getContext();
            followYoutube.dbKey = "PLUeDTaw5lBIq0jmNizp9K31sWQ3vrbqt1";
            followYoutube.openInYoutube(true);
            break;
         case 5:
            activity = (Activity)this.view.getContext();
            if(!SalesUtils.checkAccessBlocked(activity, "PERM_RELAT_NECESSIDADE_COMPRA")) {
               OrderUtils.startActivityClass(activity, HomeLstNecessCompraFragment.class);
            }
            break;
         // Any action outside 0 to 5 falls here and opens the inventory list.
         default:
            activity = (Activity)this.view.getContext();
            if(!SalesUtils.checkAccessBlocked(activity, "PERM_RELAT_INVENTARIO")) {
               OrderUtils.startActivityClass(activity, HomeLstInventarioFragment.class);
            }
      }

   }
}
