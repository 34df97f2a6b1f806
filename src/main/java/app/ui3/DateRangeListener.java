/*
 * Receives a picked date range and stores it in an OrderFilterDialog. Mode 0 fills the sale
 * period, and any other mode fills the delivery period. Each end gets a new DateValue(2) set from
 * the date's milliseconds. The matching label then shows both dates formatted and joined by "-",
 * such as "<start>-<end>". FilterButtonListener creates these with mode 0 or 1.
 */
package app.ui3;

import app.ui2.DateValue;

import java.util.Date;

public final class DateRangeListener implements app.ui4.DateRangeListener {
   public final int mode;
   public final OrderFilterDialog filter;

   public DateRangeListener(OrderFilterDialog filter, int mode) {
      this.mode = mode;
      this.filter = filter;
   }

   @Override
   public final void onDateRangeChanged(Date date, Date date1) {
      switch (mode) {
         case 0:
            {
               DateValue start = new DateValue(2);
               OrderFilterDialog filter = this.filter;
               // Assigning new objects replaces the earlier range completely, rather than changing
               // values that another holder might still reference.
               filter.saleStart = start;
               filter.saleEnd = new DateValue(2);
               filter.saleStart.setMillis(date.getTime());
               filter.saleEnd.setMillis(date1.getTime());
               filter.saleDateLabel.setText(filter.saleStart.formatDate() + "-" + filter.saleEnd.formatDate());
               return;
            }
         default:
            {
               DateValue start = new DateValue(2);
               OrderFilterDialog filter = this.filter;
               filter.deliveryStart = start;
               filter.deliveryEnd = new DateValue(2);
               filter.deliveryStart.setMillis(date.getTime());
               filter.deliveryEnd.setMillis(date1.getTime());
               filter.deliveryDateLabel.setText(filter.deliveryStart.formatDate() + "-" + filter.deliveryEnd.formatDate());
               return;
            }
      }
   }
}
