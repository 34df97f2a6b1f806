/*
 * Forwards a dialog button press to a DoneCallback by calling onDone2. Every type value, 0 to 12
 * and any other, runs the same null-checked call, so type has no effect on the outcome.
 */
package app.ui3;

import android.content.DialogInterface;

import app.adapter.DoneCallback;

public final class DialogOkClickListener implements DialogInterface.OnClickListener {
   public final int type;
   public final DoneCallback controller;


   public DialogOkClickListener(DoneCallback doneCallback, int type) {
      this.type = type;
      this.controller = doneCallback;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      // The which argument is never consulted, so if this listener is set on positive, negative
      // and neutral buttons, all of them trigger the same callback.
      switch(this.type) {
      case 0: {
         // A null controller makes the press a no-op; closing the dialog is left to the platform's
         // default button handling.
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 1: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 2: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 3: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 4: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 5: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 6: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 7: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 8: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 9: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 10: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 11: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      case 12: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      // Types above 12, and negative ones, land here with the same effect.
      default: {
         DoneCallback callback = this.controller;
         if(callback != null) {
            callback.onDone2();
         }

         return;
      }
      }
   }
}
