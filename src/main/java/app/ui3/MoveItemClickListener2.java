/*
 * Moves the selected entry of a sort-order list one place up (kind 0) or down (any other kind) by
 * swapping it with its neighbour. It then keeps the adapter's selected index on the moved entry
 * and redraws the list.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.SalesRepSummary;

import java.util.ArrayList;
import java.util.List;

public final class MoveItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final OrdenacaoAdapter host;
    public final List items;
    public final ListView listView;

    public MoveItemClickListener2(OrdenacaoAdapter adapter, ArrayList list, ListView view, int index) {
        this.kind = index;
        this.host = adapter;
        this.items = list;
        this.listView = view;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                OrdenacaoAdapter adapter = host;
                int position = adapter.selected;
                // Position 0 has nothing above it, so the click does nothing there; with selected
                // 3, entries 2 and 3 are swapped and selected becomes 2.
                if (position > 0) {
                    int newPosition = position - 1;
                    List list = items;
                    SalesRepSummary itemBefore = (SalesRepSummary) list.get(newPosition);
                    SalesRepSummary currentItem = (SalesRepSummary) list.get(adapter.selected);
                    list.set(adapter.selected - 1, currentItem);
                    list.set(adapter.selected, itemBefore);
                    adapter.selected--;
                    listView.invalidateViews();
                }
                break;
            default:
                OrdenacaoAdapter ordenacaoAdapter = host;
                // At the last index of the adapter's items nothing moves: with 5 items, selected 4
                // is left alone, while selected 1 swaps entries 1 and 2.
                if (ordenacaoAdapter.selected < ordenacaoAdapter.items.size() - 1) {
                    int position2 = ordenacaoAdapter.selected;
                    List list2 = items;
                    SalesRepSummary currentItem2 = (SalesRepSummary) list2.get(position2);
                    SalesRepSummary nextItem = (SalesRepSummary) list2.get(ordenacaoAdapter.selected + 1);
                    list2.set(ordenacaoAdapter.selected, nextItem);
                    list2.set(ordenacaoAdapter.selected + 1, currentItem2);
                    ordenacaoAdapter.selected++;
                    listView.invalidateViews();
                }
                break;
        }
    }
}
