/*
 * Month-navigation click handler. It steps the activity's navigator, writes the new month text to
 * the label, then reloads the last account entry, so the label and data follow the changed month.
 */
package com.lannotro.vendas.drawer;

import android.view.View;

public final class ContasLancRefreshClickListener implements View.OnClickListener {
    public final HomeContasLancActivity2.MonthNavListener holder;

    public ContasLancRefreshClickListener(HomeContasLancActivity2.MonthNavListener monthNavListener) {
        holder = monthNavListener;
    }

    @Override
    public final void onClick(View view) {
        holder.activity.navigator.changeMonth();
        holder.activity.mesText.setText(holder.activity.navigator.getMonthText());
        holder.activity.loadLastConta();
    }
}
