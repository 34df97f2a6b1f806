/*
 * Handles a button in one of two dialogs on the sales order screen. Action 0 validates and saves
 * the order. Any other action closes the screen with result code 0 (Activity.RESULT_CANCELED) and
 * no data.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.lannotro.vendas.pedido.PedidoVendaActivity2;

public final class PedidoDialogClickListener2 implements DialogInterface.OnClickListener {
   public final int action;
   public final PedidoVendaActivity2 activity;

    public PedidoDialogClickListener2(PedidoVendaActivity2 activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.action) {
      case 0:
         this.activity.validateAndSave();
         break;
      default:
         Activity current = this.activity;
         // The result is set before finish, so the calling screen receives the cancelled code.
         current.setResult(0, null);
         current.finish();
      }

   }
}
