/*
 * Same three-button pattern for an EntityHistoryDialog: type 0 sends the typed text to its
 * optional TextCallback and dismisses, type 1 empties the field without closing, and any other
 * type dismisses.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.adapter.TextCallback;

public final class DialogInputClickListener implements View.OnClickListener {
   public final int type;
   public final EntityHistoryDialog holder;


   public DialogInputClickListener(EntityHistoryDialog entityHistoryDialog, int type) {
      this.type = type;
      this.holder = entityHistoryDialog;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0: {
         EntityHistoryDialog holder = this.holder;
         TextCallback callback = (TextCallback)holder.chartListener;
         // Without a callback the text is dropped, but the dialog is still dismissed.
         if(callback != null) {
            callback.onText(((EditText)holder.mapsHolder).getText().toString());
         }

         ((AlertDialog)holder.dialog).dismiss();
         return;
      }
      case 1: {
         ((EditText)this.holder.mapsHolder).setText("");
         return;
      }
      default: {
         ((AlertDialog)this.holder.dialog).dismiss();
         return;
      }
      }
   }
}
