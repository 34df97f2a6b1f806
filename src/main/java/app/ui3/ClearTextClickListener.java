/*
 * Clears the attached EditText on click; every type value leads to the same empty text, so type
 * does not change the behaviour.
 */
package app.ui3;

import android.view.View;
import android.widget.EditText;

public final class ClearTextClickListener implements View.OnClickListener {
   public final int type;
   public final EditText field;


   public ClearTextClickListener(EditText editText, int type) {
      this.type = type;
      this.field = editText;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0: {
         this.field.setText("");
         return;
      }
      default: {
         this.field.setText("");
         return;
      }
      }
   }
}
