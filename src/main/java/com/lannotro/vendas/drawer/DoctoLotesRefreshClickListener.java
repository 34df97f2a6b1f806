/*
 * Month-navigation click handler. It changes the period model's month, updates the month label
 * from the model, then reloads the activity's data.
 */
package com.lannotro.vendas.drawer;

import android.view.View;

public final class DoctoLotesRefreshClickListener
        implements View.OnClickListener {
    public final HomeDoctoLotesEntradaActivity.MonthNavigationListener holder;

    public DoctoLotesRefreshClickListener(HomeDoctoLotesEntradaActivity.MonthNavigationListener
                                           monthNavigationListener) {
        holder = monthNavigationListener;
    }

    @Override
    public final void onClick(View view) {
        holder.activity.periodModel.changeMonth();
        holder.activity.monthLabel.setText(holder.activity.periodModel.getMonthText());
        // The reload comes after changeMonth, so the data matches the month now shown in the
        // label.
        holder.activity.reloadData();
    }
}
