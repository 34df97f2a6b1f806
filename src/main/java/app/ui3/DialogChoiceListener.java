/*
 * Passes the clicked index or button code to a ProgressCallback and then dismisses the dialog.
 * Both modes do exactly the same thing.
 */
package app.ui3;

import android.content.DialogInterface;

import app.adapter.ProgressCallback;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final ProgressCallback callback;

   public DialogChoiceListener(ProgressCallback callback, int mode) {
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (mode) {
         case 0:
            // which is passed on unchanged: a list position (0 or more) for item clicks, or a
            // negative DialogInterface button constant for buttons.
            callback.onProgress(which);
            dialog.dismiss();
            return;
         default:
            callback.onProgress(which);
            dialog.dismiss();
            return;
      }
   }
}
