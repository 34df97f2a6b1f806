/*
 * Handles clicks for the installments-due view, with four behaviours chosen by action code. Action
 * 0 shows the search box and button and focuses the box. Action 1 toggles the view's visibility,
 * and action 2 clears or toggles the search box. Any other action opens
 * FinanTitulosPrevistoActivity2 for a result with request code 1, passing the current group,
 * period label, time and navigation mode as extras.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ui2.SalesUtils;

import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;

public final class ParcelasClickListener implements View.OnClickListener {
   public final FinanView3ParcelasVencemMes view;
   public final int action;

   public ParcelasClickListener(FinanView3ParcelasVencemMes view, int action) {
      this.action = action;
      this.view = view;
   }

   @Override
   public final void onClick(View v) {
      FinanView3ParcelasVencemMes finanView;
      switch(this.action) {
         case 0:
            finanView = this.view;
            finanView.findEdit.setVisibility(View.VISIBLE);
            finanView.btnFind.setVisibility(View.VISIBLE);
            finanView.findEdit.requestFocus();
            SalesUtils.showKeyboardDelayed(finanView.getContext(), finanView.findEdit, true);
            break;
         case 1:
            this.view.toggleVisible();
            break;
         case 2:
            finanView = this.view;
            boolean visible = finanView.findEdit.getVisibility() == View.VISIBLE;
            // A visible box with text is cleared first; otherwise the search box is toggled.
            if(visible && finanView.findEdit.length() > 0) {
               finanView.findEdit.setText("");
               SalesUtils.showKeyboardDelayed(finanView.getContext(), finanView.findEdit, true);
            } else {
               // Example: a hidden box gives show true and is revealed and focused, while a
               // visible empty box gives show false and is hidden.
               boolean show = !visible;
               // 0 and 8 are View.VISIBLE and View.GONE.
               finanView.findEdit.setVisibility(show?0:8);
               finanView.btnFind.setVisibility(show?0:8);
               if(show) {
                  finanView.findEdit.setText("");
                  finanView.findEdit.requestFocus();
               } else {
                  // Closing the box also drops filterText and refreshes, so the list is shown
                  // without the old filter.
                  finanView.filterText = "";
                  finanView.refresh();
               }

               // show is passed through, so the keyboard call matches whether the box is now
               // visible.
               SalesUtils.showKeyboardDelayed(finanView.getContext(), finanView.findEdit, show);
            }
            break;
         default:
            finanView = this.view;
            Activity activity = (Activity)finanView.getContext();
            // Group and period are read from the view at click time, not stored in the listener.
            AccountGroups grupo = finanView.homeHandler.getGroups();
            CalendarPeriod period = finanView.titleProvider.getPeriod();
            Intent intent = new Intent(activity, FinanTitulosPrevistoActivity2.class);
            intent.putExtra("grupo", grupo.currentGroup);
            intent.putExtra("title", period.formatLabel());
            intent.putExtra("timeinmillis", period.current.getTimeInMillis());
            intent.putExtra("navmode", period.mode);
            ((Activity)finanView.getContext()).startActivityForResult(intent, 1);
      }

   }
}
