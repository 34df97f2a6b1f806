/*
 * Moves the selected row of a route ordering list one step up (type 0) or down (any other type).
 * It swaps the row with its neighbour in items and moves model.selected along, so the selection
 * follows the moved row. The list view is redrawn with invalidateViews only after a swap; at the
 * top or bottom edge nothing happens.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.RotaItem;

import java.util.ArrayList;
import java.util.List;

public final class MoveItemListener2 implements View.OnClickListener {
    public final int type;
    public final OrdenacaoAdapter model;
    public final List items;
    public final ListView listView;

    public MoveItemListener2(OrdenacaoAdapter model, ArrayList items, ListView listView, int type) {
        this.type = type;
        this.model = model;
        this.items = items;
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                OrdenacaoAdapter ordenacaoAdapter = model;
                // Moving up needs selected > 0. For example, selected 2 swaps items 1 and 2 and
                // becomes 1.
                if (ordenacaoAdapter.selected > 0) {
                    // up
                    RotaItem item = (RotaItem) items.get(ordenacaoAdapter.selected - 1);
                    RotaItem item2 = (RotaItem) items.get(model.selected);

                    items.set(model.selected - 1, item2);
                    items.set(model.selected, item);

                    model.selected -= 1;
                    listView.invalidateViews();
                }
                break;
            default:
                ordenacaoAdapter = model;
                // Moving down needs selected below the last index of model.items. For example,
                // with 5 items, selected 4 does nothing.
                if (ordenacaoAdapter.selected < model.items.size() - 1) {
                    // down
                    RotaItem item = (RotaItem) items.get(ordenacaoAdapter.selected);
                    RotaItem item2 = (RotaItem) items.get(model.selected + 1);

                    items.set(model.selected, item2);
                    items.set(model.selected + 1, item);

                    model.selected += 1;
                    listView.invalidateViews();
                }
                break;
        }
    }
}
