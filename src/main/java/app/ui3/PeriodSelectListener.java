/*
 * Maps six period buttons onto FilterSheet.applyPeriod. Listener mode n passes code n+2, so modes
 * 0 to 4 give codes 2 to 6.
 */
package app.ui3;

import android.view.View;

public final class PeriodSelectListener implements View.OnClickListener {
   public final int mode;
   public final FilterSheet sheet;

   public PeriodSelectListener(FilterSheet sheet, int mode) {
      this.mode = mode;
      this.sheet = sheet;
   }

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            sheet.applyPeriod(2);
            return;
         case 1:
            sheet.applyPeriod(3);
            return;
         case 2:
            sheet.applyPeriod(4);
            return;
         case 3:
            sheet.applyPeriod(5);
            return;
         case 4:
            sheet.applyPeriod(6);
            return;
         // Mode 5, and any mode value not listed, including negative ones, applies code 7.
         default:
            sheet.applyPeriod(7);
            return;
      }
   }
}
