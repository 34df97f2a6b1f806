/*
 * Handles clicks for the notification import view. Action 0 toggles the view's visibility. Any
 * other action writes one row into the notif_importa table, then notifies the observers of the
 * view's configStore.
 */
package app.finan.handlers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.db.DatabaseHelper;
import app.ui2.DateValue;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView10NotifImportar;

public final class ImportNotifClickListener implements View.OnClickListener {
   public final FinanView10NotifImportar view;
   public final int action;

   public ImportNotifClickListener(FinanView10NotifImportar view, int action) {
      this.action = action;
      this.view = view;
   }

   @Override
   public final void onClick(View v) {
      switch(this.action) {
         case 0:
            this.view.toggleVisible();
            break;
         default:
            // The database helper is taken from the application context, not from the view's
            // context.
            DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            DateValue dateTime = new DateValue(2);
            SQLiteDatabase db = helper.getWritableDatabase();
            // idconta 0, empty pacote and descricao, titulo "teste" and vlr 0 are the same for
            // every row this writes; only dh_notif varies with the time.
            ContentValues values = new ContentValues();
            values.put("idconta", Long.valueOf(0L));
            values.put("dh_notif", dateTime.formatPattern("yyyy-MM-dd\'T\'kk:mm:ssz"));
            values.put("pacote", "");
            values.put("titulo", "teste");
            values.put("descricao", "");
            values.put("vlr", Double.valueOf(0.0D));
            values.put("importado", "N");
            if(0L == 0L) {
               db.insert("notif_importa", (String)null, values);
            } else {
               db.update("notif_importa", values, "idnotif=?", new String[]{"idnotif"});
            }

            // Observers are notified only after the write, so anything they read afterwards
            // includes the new row.
            this.view.configStore.observable.notifyObservers();
      }

   }
}
