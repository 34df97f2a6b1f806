/*
 * Handles a click on the subcategories screen's period control by moving the activity's period one
 * step, showing its new label and reloading the data.
 */
package com.lannotro.vendas.drawer;

import android.view.View;

public final class SubCategoriasClickListener implements View.OnClickListener {
    public final HomeLancSubCategoriasActivity.MonthNavListener holder;

    public SubCategoriasClickListener(HomeLancSubCategoriasActivity.MonthNavListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The step must come first so that the label and loadData both see the new period.
        holder.this$0.period.step();
        HomeLancSubCategoriasActivity activity = holder.this$0;
        activity.periodText.setText(activity.period.getLabel());
        holder.this$0.loadData();
    }
}
