/*
 * Handles the buttons of a RouteItemDialog that edits an OrderRecord's title, description, start
 * time and optional end time. Type 0 copies the inputs into the record, combining each picked date
 * with a typed time of day, hands the record to a RecordCallback and then dismisses; any other
 * type only dismisses.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.adapter.RecordCallback;
import app.db.OrderRecord;
import app.util.SqlBuilder;
import app.ui2.RouteItemDialog;

import java.util.Date;

public final class DateTimeDialogClickListener implements View.OnClickListener {
   public final int type;
   public final RouteItemDialog fields;


   public DateTimeDialogClickListener(RouteItemDialog routeItemDialog, int type) {
      this.type = type;
      this.fields = routeItemDialog;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0: {
         RouteItemDialog holder = this.fields;
         // With no callback set, the inputs are not read at all and the dialog simply closes.
         if(holder.searchField != null) {
            ((OrderRecord)holder.phoneRadio).title = ((EditText)holder.descriptionRadio).getText().toString();
            ((OrderRecord)holder.phoneRadio).description = ((EditText)holder.fantasyRadio).getText().toString();
            ((OrderRecord)holder.phoneRadio).scheduledAt.setMillis(((DateDisplayPicker)holder.addressRadio).date.getTime());
            // If the typed start time cannot be parsed, a toast is shown and the dialog stays open
            // for correction; the record may already hold the new title, description and date by
            // then.
            try {
               ((OrderRecord)holder.phoneRadio).scheduledAt.addTimeOfDay(((EditText)holder.cnpjRadio).getText().toString());
            } catch(Exception e) {
               Context context = ((AlertDialog)holder.dialog).getContext();
               SqlBuilder.showToast(VMApp.currentApp, R.string.hora_invalida, context, 0);
               return;
            }

            Date endDate = ((DateDisplayPicker)holder.cityRadio).date;
            // The end date is optional: a null picker date leaves completedAt untouched and skips
            // its time field.
            if(endDate != null) {
               ((OrderRecord)holder.phoneRadio).completedAt.setMillis(endDate.getTime());
               // A bad end time also keeps the dialog open, and the callback is not reached.
               try {
                  ((OrderRecord)holder.phoneRadio).completedAt.addTimeOfDay(((EditText)holder.referenceRadio).getText().toString());
               } catch(Exception e) {
                  Context context = ((AlertDialog)holder.dialog).getContext();
                  SqlBuilder.showToast(VMApp.currentApp, R.string.hora_invalida, context, 0);
                  return;
               }
            }

            ((RecordCallback)holder.searchField).onRecord((OrderRecord)holder.phoneRadio);
         }

         ((AlertDialog)holder.dialog).dismiss();
         return;
      }
      default:
         ((AlertDialog)this.fields.dialog).dismiss();
         return;
      }
   }
}
