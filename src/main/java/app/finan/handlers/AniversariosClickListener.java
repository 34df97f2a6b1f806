/*
 * Handles clicks for the anniversaries finance view. Action 0 toggles the view's visibility. Any
 * other action opens HomeLstAniversariosActivity for a result with request code 1, passing the
 * current period's time in milliseconds as the "timeinmillis" extra.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;
import com.lannotro.vendas.finan.FinanView35Aniversarios;

public final class AniversariosClickListener implements View.OnClickListener {
   public final FinanView35Aniversarios view;
   public final int action;

   public AniversariosClickListener(FinanView35Aniversarios view, int action) {
      this.action = action;
      this.view = view;
   }

   @Override
   public final void onClick(View v) {
      FinanView35Aniversarios finanView;
      switch(this.action) {
         case 0:
            this.view.toggleVisible();
            break;
         default:
            finanView = this.view;
            // The view's context is cast to Activity, so the view must be hosted in one.
            Activity activity = (Activity)finanView.getContext();
            CalendarPeriod period = finanView.titleProvider.getPeriod();
            Intent intent = new Intent(activity, HomeLstAniversariosActivity.class);
            intent.putExtra("timeinmillis", period.current.getTimeInMillis());
            ((Activity)finanView.getContext()).startActivityForResult(intent, 1);
      }

   }
}
