/*
 * Builds an AlertDialog from an optional title and message, leaving off either when it is null.
 * The positive button, labelled by the sincronizar string, runs InstallClickListener kind 2 bound
 * to this object, and cancel only closes the dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;

import app.sync.SyncTask;

import com.lannotro.vendas.R;

public final class SyncDialog {

   public final Context context;
   public String title;
   public int mode = SyncTask.FLAGS;
   public String message;
   public boolean enabled;
   public long timeFrom;
   public long timeTo;
   public DateValue dateFrom;
   public DateValue dateTo;

   public final void show3() {
      AlertDialog.Builder b = new AlertDialog.Builder(this.context);
      if (this.title != null) {
         b.setTitle(this.title);
      }

      if (this.message != null) {
         b.setMessage(this.message);
      }

      b.setPositiveButton(R.string.sincronizar, new InstallClickListener(this, 2));
      b.setNegativeButton(android.R.string.cancel, null);
      b.create().show();
   }

   public SyncDialog(Context ctx) {
      this.context = ctx;
   }
}
