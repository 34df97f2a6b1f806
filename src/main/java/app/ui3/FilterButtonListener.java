/*
 * Opens a date-range picker (DialogHolder mode 15) titled filtro for the OrderFilterDialog's
 * activity, with both ends set to the current moment. It registers a DateRangeListener with the
 * same mode number. Mode 0 therefore fills the sale period, and any other mode fills the delivery
 * period.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.dialog.DialogHolder;

import com.lannotro.vendas.R;

import java.util.Date;

public final class FilterButtonListener implements View.OnClickListener {
   public final int mode;
   public final OrderFilterDialog filter;

   public FilterButtonListener(OrderFilterDialog filter, int mode) {
      this.mode = mode;
      this.filter = filter;
   }

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            {
               OrderFilterDialog filter;
               Activity activity;
               DialogHolder helper = new DialogHolder(activity = (filter = this.filter).activity, 15);
               String title = activity.getString(R.string.filtro);
               ((AlertDialog.Builder) helper.dialog).setTitle(title);
               // Both ends start at the current date and time. Any earlier range in the filter is
               // not loaded into the picker.
               helper.setDateRange(new Date(), new Date());
               // The listener is assigned before show2(), so the picker already has its receiver
               // when it appears.
               helper.list = new DateRangeListener(filter, 0);
               helper.show2();
               return;
            }
         default:
            {
               OrderFilterDialog filter;
               Activity activity;
               DialogHolder helper = new DialogHolder(activity = (filter = this.filter).activity, 15);
               String title = activity.getString(R.string.filtro);
               ((AlertDialog.Builder) helper.dialog).setTitle(title);
               helper.setDateRange(new Date(), new Date());
               helper.list = new DateRangeListener(filter, 1);
               helper.show2();
               return;
            }
      }
   }
}
