/*
 * Runs after a category delete finishes: it persists the activity's categories, then notifies the
 * category observable with the page's tab index. The object passed to onDone is ignored.
 */
package com.lannotro.vendas.drawer;

import callbacks.ObjectListener;

public final class CatFinanRefreshCallback
        implements ObjectListener {
    public final HomeCatFinanActivity.CategoryListPage.CategoryDeleteCallback holder;

    public CatFinanRefreshCallback(HomeCatFinanActivity.CategoryListPage.CategoryDeleteCallback callback) {
        holder = callback;
    }

    @Override
    public final void onDone(Object o) {
        HomeCatFinanActivity.CategoryListPage page =
                holder.page;
        page.activity.persistCategories();
        holder.page.activity.categoryObservable
                .notifyObservers(holder.page.tabIndex);
    }
}
