/*
 * Shows the category list for one tab and refills it whenever it is notified with that tab's
 * index. The constructor finds the dragListView in rootView and attaches the item click handler
 * and the adapter to it. It then loads the first rows from the host screen. update later reloads
 * the same rows from the same host, so the list shows the host's current category lists.
 */
package app.report;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;

import app.ui.CadastroRowAdapter;

import java.util.Observable;
import java.util.Observer;

public final class CatFinanListObserver implements Observer {
    public final ActionMarker host;
    public final Activity context;
    public final CadastroRowAdapter adapter;
    public final HomeCatFinanActivity activity;
    public int tabIndex;
    public final DynamicCallback itemClickListener;

    public CatFinanListObserver(HomeCatFinanActivity activity, Activity context, ActionMarker host, int tabIndex, View rootView) {
        this.activity = activity;
        this.tabIndex = -1;
        this.itemClickListener = new DynamicCallback(this, 29);
        this.context = context;
        this.host = host;
        // The adapter gets itemClickListener, so the listener must be created before this line.
        this.adapter = new CadastroRowAdapter(context, itemClickListener);

        this.tabIndex = tabIndex;
        View view2 = rootView.findViewById(R.id.dragListView);

        ListView list = (ListView) view2;
        ItemClickHandler listener = new ItemClickHandler(this, 12);
        list.setOnItemClickListener(listener);
        list.setAdapter(adapter);

        adapter.clear();

        HomeCatFinanActivity host2 = (HomeCatFinanActivity) host;
        // Tab 0 shows expenseCategories and any other index shows incomeCategories. host must
        // really be a HomeCatFinanActivity, or this cast throws ClassCastException.
        adapter.addAll(tabIndex == 0 ? host2.expenseCategories : host2.incomeCategories);

    }

    @Override
    public void update(Observable oo, Object o) {
        // The notification argument must be an Integer tab index; a null argument fails when
        // unboxed. For example, if tabIndex is 0 and the value 1 arrives, the list is left as it
        // is.
        Integer var3 = (Integer) o;
        int idx2 = var3.intValue();
        if(this.tabIndex != idx2) {
        } else {
            CadastroRowAdapter adapter = this.adapter;
            if(adapter == null) {
            } else {
                adapter.clear();
                HomeCatFinanActivity host = (HomeCatFinanActivity) this.host;

                adapter.addAll(tabIndex == 0 ? host.expenseCategories : host.incomeCategories);
                // clear and addAll change the adapter's contents, and this call makes the ListView
                // redraw from them.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
