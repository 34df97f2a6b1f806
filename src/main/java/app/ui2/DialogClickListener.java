/*
 * Forwards a dialog list click to the stored ValueCallback as a boxed Integer holding the clicked
 * index, then dismisses the dialog; both branches of the kind switch do the same, so every kind
 * value behaves alike.
 */
package app.ui2;

import android.content.DialogInterface;

import app.adapter.ValueCallback;

public final class DialogClickListener implements DialogInterface.OnClickListener {

   public final int kind;
   public final ValueCallback callback;

   @Override
   public void onClick(DialogInterface d, int which) {
      switch (this.kind) {
         case 0:
            Integer value = which;
            this.callback.onValue(value);
            d.dismiss();
            break;
         default:
            value = which;
            this.callback.onValue(value);
            d.dismiss();
            break;
      }
   }

   public DialogClickListener(ValueCallback callback, int kind) {
      this.kind = kind;
      this.callback = callback;
   }
}
