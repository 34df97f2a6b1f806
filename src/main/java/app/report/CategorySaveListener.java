package app.report;

import android.app.Activity;

import com.lannotro.vendas.drawer.HomeCatFinanActivity;

import java.util.ArrayList;

import app.adapter.ValueCallback;
import app.db.Category;

/**
 * Called once a new finance category has been saved from HomeCatFinanActivity's dialog: the
 * category joins the screen's lists and the page of its tab is refilled.
 */
public final class CategorySaveListener implements ValueCallback {
    public final HomeCatFinanActivity activity;
    public final Category category;
    public final ArrayList list;
    public final Activity owner;
    public final int tabIndex;

    public CategorySaveListener(HomeCatFinanActivity activity, Category category, ArrayList list, Activity owner, int tabIndex) {
        this.activity = activity;
        this.category = category;
        this.list = list;
        this.owner = owner;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onValue(Object value) {
        this.activity.addCategory(this.category);
        // The pages listen on stateHolder and refill only for their own tab index.
        this.activity.stateHolder.notifyObservers(Integer.valueOf(this.tabIndex));
    }
}
