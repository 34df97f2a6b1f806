/*
 * Handles a dialog button for a cart. Mode 0 deletes the cart. Any other mode flips its active
 * state, either by queuing a sync job when attachments are enabled or by updating the ativo column
 * directly. In every mode it then syncs the cart's companies and notifies listeners with code 6.
 */
package app.report;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.db.Cart;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.ReportConfig;
import app.sync2.SalesUris;

public final class CartDialogClickListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final Cart cartItem;

   public CartDialogClickListener(Cart cart, int mode) {
      this.mode = mode;
      this.cartItem = cart;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Cart cart = this.cartItem;
      SQLiteDatabase database;
      ContentValues values;
      boolean activate;
      switch (this.mode) {
         case 0:
            Cart.delete(cart);
            break;
         default:
            if (CompanyProfile.current().hasAttachments()) {
               SyncJobList queue = SyncJobList.createJobList();
               // An active cart is queued for deactivation and an inactive one for activation. The
               // returned job id is enqueued at once.
               if (cart.isActive()) {
                  queue.addId(EntitySync.saveCart(cart, "INA"));
               } else {
                  queue.addId(EntitySync.saveCart(cart, "ATI"));
               }

               queue.enqueueIfPending();
            } else {
               // Toggles the active flag locally
               activate = !cart.isActive();
               database = DatabaseHelper.getDefaultInstance().getWritableDatabase();

               try {
                  database.beginTransaction();
                  values = new ContentValues();
                  String flag;
                  // The stored flag is S for active and N for inactive, and the update touches
                  // only the row matching cartId.
                  if (activate) {
                     flag = "S";
                  } else {
                     flag = "N";
                  }

                  values.put("ativo", flag);
                  String cartId = String.valueOf(cart.cartId);
                  database.update("cart", values, "idcart=?", new String[]{cartId});
                  database.setTransactionSuccessful();
               } finally {
                  database.endTransaction();
               }
            }
      }

      SalesUris.syncCartEmpresas(cart.cartId);
      ReportConfig.getInstance().notifyListeners(6);
   }
}
