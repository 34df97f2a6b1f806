/*
 * Handles a click on the categories screen's period control by moving the activity's period filter
 * one step, showing its new label and reloading the category list.
 */
package com.lannotro.vendas.drawer;

import android.view.View;

public final class CategoriasClickListener implements View.OnClickListener {
   public final HomeLancCategoriasActivity.MonthNavigationListener holder;

   public CategoriasClickListener(HomeLancCategoriasActivity.MonthNavigationListener holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View v) {
      // The step must come first so that the label and the reload both use the new period.
      holder.this$0.periodFilter.step();
      HomeLancCategoriasActivity activity = holder.this$0;
      activity.periodText.setText(activity.periodFilter.getLabel());
      holder.this$0.reloadCategories();
   }
}
