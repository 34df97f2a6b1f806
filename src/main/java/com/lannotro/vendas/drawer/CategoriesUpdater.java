/*
 * Runnable run on the UI thread after LoadCategoriesTask finishes: it swaps the activity adapter's
 * rows for the loaded entries and refreshes the month label.
 */
package com.lannotro.vendas.drawer;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class CategoriesUpdater implements Runnable {

    public final List entries;

    public final LoadCategoriesTask loader;


    public CategoriesUpdater(LoadCategoriesTask loader, ArrayList entries) {
        super();
        this.loader = loader;
        this.entries = entries;
    }
            @Override
            public final void run() {
                // Clearing first keeps old rows from mixing with the new list.
                loader.activity.adapter.clear();
                loader.activity.adapter.addAll(entries);
                loader.activity.adapter.notifyDataSetInvalidated();
                ViewUtils.updateLabel(loader.host,
                        loader.activity.monthLabel);
            }


}
