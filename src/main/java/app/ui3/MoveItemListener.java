/*
 * Moves the selected Brand entry one place up or down by swapping it with its neighbor. It then
 * moves the owner adapter's selectedPosition with the entry and redraws the ListView. Action 0
 * moves up; any other code moves down. The items list must hold Brand objects or the casts fail.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.db.Brand;
import app.ui4.MultiTypeListAdapter;

public final class MoveItemListener implements View.OnClickListener
{
    public final int action;
    public final List items;
    public final ListView listView;
    public final MultiTypeListAdapter owner;
    
    public MoveItemListener(final MultiTypeListAdapter multiTypeListAdapter, final ArrayList items, final ListView listView, final int action) {
        this.action = action;
        this.owner = multiTypeListAdapter;
        this.items = items;
        this.listView = listView;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                // swap the selected item with the one above it
                if (this.owner.selectedPosition > 0) {
                    final Brand brand = (Brand)this.items.get(this.owner.selectedPosition - 1);
                    final List items = this.items;
                    final Brand brand2 = (Brand)items.get(this.owner.selectedPosition);
                    this.items.set(this.owner.selectedPosition - 1, brand2);
                    this.items.set(this.owner.selectedPosition, brand);
                    // Example: with position 2 selected, entries 1 and 2 trade places and the
                    // selection becomes 1. At position 0 nothing changes.
                    this.owner.selectedPosition--;
                    this.listView.invalidateViews();
                    break;
                }
                break;
            }
            default: {
                // swap the selected item with the one below it
                if (this.owner.selectedPosition < this.owner.items.size() - 1) {
                    final Brand brand3 = (Brand)this.items.get(this.owner.selectedPosition);
                    final List items2 = this.items;
                    final Brand brand4 = (Brand)items2.get(this.owner.selectedPosition + 1);
                    this.items.set(this.owner.selectedPosition, brand4);
                    this.items.set(this.owner.selectedPosition + 1, brand3);
                    // The bound above uses the adapter's items list, so the last position is never
                    // moved down. The selection follows the entry to its new index.
                    this.owner.selectedPosition++;
                    this.listView.invalidateViews();
                    break;
                }
                break;
            }
        }
    }
}
