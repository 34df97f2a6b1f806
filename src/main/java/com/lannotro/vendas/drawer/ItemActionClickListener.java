/*
 * Click handler that passes its activity and stored order to the orders fragment's helper, which
 * asks about a signature for that order.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.view.View;

import app.db.Order2;

public final class ItemActionClickListener implements View.OnClickListener {
   public final Activity activity;
   public final Order2 item;

   public ItemActionClickListener(Activity activity, Order2 item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      PedidosFragment.PedidoPrintHelper.perguntarAssinatura(activity, item);
   }
}
