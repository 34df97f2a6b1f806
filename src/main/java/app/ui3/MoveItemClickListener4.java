/*
 * Swaps the selected item with its neighbour in the list, one step up in mode 0 and one step down
 * in any other mode. It then moves the adapter's selectedPosition along with the item and redraws
 * the list.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.db.SalesSummary;
import app.ui4.MultiTypeListAdapter;

/**
 * Moves the selected list item one position up (mode 0) or down (any other mode).
 */
public final class MoveItemClickListener4 implements View.OnClickListener {

    public final MultiTypeListAdapter adapterHolder;
    public final List items;
    public final int mode;
    public final ListView listView;

    public MoveItemClickListener4(MultiTypeListAdapter owner, ArrayList list, ListView owner2, int mode) {
        this.mode = mode;
        adapterHolder = owner;
        items = list;
        listView = owner2;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            default:
                // The bound uses the size of adapterHolder.items while the swap acts on items.
                // With five items and position 3 selected, a down move swaps 3 and 4 and selects
                // 4; at position 4 nothing happens.
                if (adapterHolder.selectedPosition >= adapterHolder.items.size() - 1)
                    break;
                // Every item is cast to SalesSummary, so the list must hold only that type.
                SalesSummary o = (SalesSummary) items.get(adapterHolder.selectedPosition);
                items.set(adapterHolder.selectedPosition, (SalesSummary) items.get(adapterHolder.selectedPosition + 1));
                items.set(adapterHolder.selectedPosition + 1, o);
                adapterHolder.selectedPosition++;
                listView.invalidateViews();
                break;
            case 0:
                // A selected position of 0 or below leaves the list unchanged.
                if (adapterHolder.selectedPosition <= 0)
                    break;
                o = (SalesSummary) items.get(adapterHolder.selectedPosition-1);
                items.set(adapterHolder.selectedPosition-1, (SalesSummary) items.get(adapterHolder.selectedPosition));
                items.set(adapterHolder.selectedPosition, o);
                adapterHolder.selectedPosition--;
                listView.invalidateViews();
                break;
        }
    }
}
