/*
 * Up and down buttons for reordering FinanViewBase items in a list. Each click swaps the adapter's
 * selected item with its neighbour in the items list, moves adapter.selectedPosition along with it
 * and redraws the ListView. The adapter, list and ListView are the ones handed in by the screen
 * that created the listener, so that screen sees the new order at once.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.finan.FinanViewBase;

import java.util.ArrayList;
import java.util.List;

public final class FinanItemMoveListener implements View.OnClickListener {

    public final MultiTypeListAdapter adapter;
    public final int action;
    public final List items;
    public final ListView listView;

    public FinanItemMoveListener(MultiTypeListAdapter adapter, ArrayList items, ListView listView, int action) {
        this.action = action;
        this.adapter = adapter;
        this.items = items;
        this.listView = listView;
    }

    // Action 0 moves the selected item up, any other value moves it down
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
            {
                MultiTypeListAdapter adapter = this.adapter;
                // A selection of 0, or a negative one, cannot move up, so the list is left
                // unchanged.
                if (adapter.selectedPosition > 0) {
                    List items = this.items;
                    FinanViewBase previous = (FinanViewBase) items.get(adapter.selectedPosition - 1);
                    FinanViewBase current = (FinanViewBase) items.get(adapter.selectedPosition);
                    // The neighbours are swapped in place. selectedPosition follows the moved item so
                    // it stays selected.
                    items.set(adapter.selectedPosition - 1, current);
                    items.set(adapter.selectedPosition, previous);
                    adapter.selectedPosition--;
                    // invalidateViews redraws the visible rows so the swapped entries and the
                    // moved highlight appear.
                    listView.invalidateViews();
                }
                return;
            }
            default:
            {
                MultiTypeListAdapter adapter = this.adapter;
                // The bound comes from adapter.items while the swap writes to the list given to
                // the constructor; with 5 items and selectedPosition 4 the test 4 < 4 fails and
                // the last item stays where it is.
                if (adapter.selectedPosition < adapter.items.size() - 1) {
                    List items = this.items;
                    FinanViewBase current = (FinanViewBase) items.get(adapter.selectedPosition);
                    FinanViewBase next = (FinanViewBase) items.get(adapter.selectedPosition + 1);
                    items.set(adapter.selectedPosition, next);
                    items.set(adapter.selectedPosition + 1, current);
                    adapter.selectedPosition++;
                    listView.invalidateViews();
                }
            }
        }
    }
}
