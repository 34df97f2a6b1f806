/*
 * A focus-change listener parameterized by an action code, which is fixed at construction and read
 * on each focus change.
 */
package app.finan.handlers;

import android.view.View;

public final class FocusListener implements View.OnFocusChangeListener {
   public final int action;

   private final void resetFocusState(View v, boolean hasFocus) {
   }

   private final void setFocusState(View v, boolean hasFocus) {
   }

   public FocusListener(int action) {
      this.action = action;
   }

   @Override
   public final void onFocusChange(View v, boolean hasFocus) {
      int mode = this.action;
   }
}
