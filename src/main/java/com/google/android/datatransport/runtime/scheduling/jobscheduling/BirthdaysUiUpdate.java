package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.View;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.finan.FinanView35Aniversarios;
import com.lannotro.vendas.finan.FinanViewBase;

import java.util.ArrayList;

/**
 * Shows on the birthdays panel the birthdays that FinanceTask code 27 read: the list, the count
 * of those left out on the badge and the empty text when there are none; then ends the timer.
 */
public final class BirthdaysUiUpdate implements Runnable {
    public final FinanView35Aniversarios view;
    public final int moreUndisplayed;
    public final ArrayList items;
    public final p_2 done;

    public BirthdaysUiUpdate(FinanView35Aniversarios view, int moreUndisplayed, ArrayList items, p_2 done) {
        this.view = view;
        this.moreUndisplayed = moreUndisplayed;
        this.items = items;
        this.done = done;
    }

    @Override
    public final void run() {
        FinanViewBase.setBadgeCount(view.hintNumber, moreUndisplayed);
        view.adapter.clear();
        view.adapter.addAll(items);
        view.adapter.notifyDataSetChanged();
        view.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        done.k();
    }
}
