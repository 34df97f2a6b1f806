package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.widget.DialogHelper;

import com.lannotro.vendas.R;

import java.util.Date;

/**
 * Mode 0 edits the sale date range and any other mode edits the delivery range. Both open the same
 * titled dialog.
 */
public final class FilterButtonListener implements View.OnClickListener {
   public final int mode;
   public final SalesFilterDialog filter;

   public FilterButtonListener(SalesFilterDialog filter, int mode) {
      this.mode = mode;
      this.filter = filter;
   }

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            {
               SalesFilterDialog filter;
               Activity activity;
               DialogHelper helper = new DialogHelper(activity = (filter = this.filter).activity, 15);
               String title = activity.getString(R.string.filtro);
               ((AlertDialog.Builder) helper.builder).setTitle(title);
               // Both ends start at the current moment. The chosen range goes to
               // DateRangeListener, which writes sale dates for mode 0 and delivery dates
               // otherwise.
               helper.setDateRange(new Date(), new Date());
               helper.rangeListener = new DateRangeListener(filter, 0);
               helper.show();
               return;
            }
         default:
            {
               SalesFilterDialog filter;
               Activity activity;
               DialogHelper helper = new DialogHelper(activity = (filter = this.filter).activity, 15);
               String title = activity.getString(R.string.filtro);
               ((AlertDialog.Builder) helper.builder).setTitle(title);
               helper.setDateRange(new Date(), new Date());
               helper.rangeListener = new DateRangeListener(filter, 1);
               helper.show();
               return;
            }
      }
   }
}
