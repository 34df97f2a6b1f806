/*
 * Handles a button press in a confirmation dialog for one settlement. Mode 0 deletes the
 * settlement and its ledger entries and passes the deleted item to the callback; any other mode
 * opens payment editing and passes null. The callback is optional and may be null in either mode.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.Settlement;
import app.sales.callback.PaymentActions;
import app.ui2.LedgerUtils;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
   /**
    * Selects the action in onClick: 0 deletes and every other value edits.
    */
   public final int mode;
   public final Activity activity;
   public final Settlement item;
   public final ValueCallback callback;

   public ConfirmClickListener(Activity activity, Settlement item, ValueCallback callback, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.item = item;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.mode) {
      case 0:
         // delete the settlement together with its ledger entries
         DatabaseHelper db = DatabaseHelper.getInstance(this.activity.getApplicationContext());
         // Ledger entries are removed by the settlement's titleId before the settlement row itself
         // is deleted.
         LedgerUtils.removeLancamentos(this.item.titleId, db);
         db.deleteBaixa(this.item);
         ValueCallback callback = this.callback;
         if (callback != null) {
            callback.onValue(this.item);
         }
         break;
      default:
         PaymentActions.startPaymentEdit(this.activity, this.item);
         if (this.callback != null) {
            this.callback.onValue(null);
         }
      }

   }
}
