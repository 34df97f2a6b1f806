/*
 * Runs on the UI thread after LoadCardsTask finishes: it updates the month total, then replaces
 * the adapter's contents with the loaded cards.
 */
package com.lannotro.vendas.drawer;

import java.util.ArrayList;
import java.util.List;

import app.util.ViewUtils;

public final class UpdateCardsListTask implements Runnable {
    public final List cards;
    public final LoadCardsTask loadTask;

    public UpdateCardsListTask(LoadCardsTask loadTask, ArrayList cards) {
        this.loadTask = loadTask;
        this.cards = cards;
    }

    @Override
    public final void run() {
        ViewUtils.updateTotal(loadTask.owner, loadTask.activity.monthTitle);
        // Clearing before adding keeps cards from an earlier period out of the list.
        loadTask.activity.cardsAdapter.clear();
        loadTask.activity.cardsAdapter.addAll(cards);
        loadTask.activity.cardsAdapter.notifyDataSetInvalidated();
    }
}
