/*
 * Reorders TagCatalog entries by moving the OrdenacaoAdapter's selected row one place up or down:
 * the row is swapped with its neighbour in the items list, adapter.selected follows it, and the
 * ListView is redrawn.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.TagCatalog;

import java.util.ArrayList;
import java.util.List;

public final class ItemMoveListener implements View.OnClickListener {

    public final OrdenacaoAdapter listAdapter;
    public final int action;
    public final List items;
    public final ListView listView;

    public ItemMoveListener(OrdenacaoAdapter listAdapter, ArrayList items, ListView listView, int action) {
        this.action = action;
        this.listAdapter = listAdapter;
        this.items = items;
        this.listView = listView;
    }

    // Action 0 moves the selected item up, any other value moves it down
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
            {
                OrdenacaoAdapter adapter = this.listAdapter;
                // A selected index of 0 or below cannot move up, so the click changes nothing.
                if (adapter.selected > 0) {
                    List items = this.items;
                    TagCatalog previous = (TagCatalog) items.get(adapter.selected - 1);
                    TagCatalog current = (TagCatalog) items.get(adapter.selected);
                    items.set(adapter.selected - 1, current);
                    items.set(adapter.selected, previous);
                    // Moving the index with the item keeps the same entry selected, so repeated
                    // clicks keep moving it.
                    adapter.selected--;
                    listView.invalidateViews();
                }
                return;
            }
            default:
            {
                OrdenacaoAdapter adapter = this.listAdapter;
                // Only an index below the last one can move down; with 3 items an index of 2 fails
                // 2 < 2 and nothing happens. The bound is read from adapter.items, while the swap
                // uses the list given to the constructor.
                if (adapter.selected < adapter.items.size() - 1) {
                    List items = this.items;
                    TagCatalog current = (TagCatalog) items.get(adapter.selected);
                    TagCatalog next = (TagCatalog) items.get(adapter.selected + 1);
                    items.set(adapter.selected, next);
                    items.set(adapter.selected + 1, current);
                    adapter.selected++;
                    listView.invalidateViews();
                }
            }
        }
    }
}
