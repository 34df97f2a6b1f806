/*
 * Drives three buttons of a text-input dialog in a DialogHolder: type 0 passes the EditText's text
 * to the optional TextCallback and closes, type 1 clears the text and keeps the dialog open, and
 * any other type just closes.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.adapter.TextCallback;
import app.dialog.DialogHolder;

public final class DialogButtonClickListener implements View.OnClickListener {
   public final int type;
   public final DialogHolder holder;


   public DialogButtonClickListener(DialogHolder dialogHolder, int type) {
      this.type = type;
      this.holder = dialogHolder;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0: {
         DialogHolder holder = this.holder;
         TextCallback callback = (TextCallback)holder.picker;
         // A null callback still closes the dialog; the text is simply discarded.
         if(callback != null) {
            callback.onText(((EditText)holder.extra).getText().toString());
         }

         ((AlertDialog)holder.dialog).dismiss();
         return;
      }
      case 1: {
         ((EditText)this.holder.extra).setText("");
         return;
      }
      default: {
         ((AlertDialog)this.holder.dialog).dismiss();
         return;
      }
      }
   }
}
