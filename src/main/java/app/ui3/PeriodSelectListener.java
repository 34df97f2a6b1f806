package app.ui3;

import android.view.View;

/**
 * Modes 0 to 4 select periods 2 to 6 (mode + 2); any other mode selects 7.
 */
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
            sheet.selectPeriod(2);
            return;
         case 1:
            sheet.selectPeriod(3);
            return;
         case 2:
            sheet.selectPeriod(4);
            return;
         case 3:
            sheet.selectPeriod(5);
            return;
         case 4:
            sheet.selectPeriod(6);
            return;
         default:
            sheet.selectPeriod(7);
            return;
      }
   }
}
