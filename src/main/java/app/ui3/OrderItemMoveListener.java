/*
 * Moves the selected order product one place up or down in the list shown by a ListView, keeps the
 * adapter's selectedPosition on the moved item and redraws the rows. Direction 0 moves up and any
 * other value moves down.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.Product3;
import app.ui4.MultiTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class OrderItemMoveListener implements View.OnClickListener {
   public final int direction;
   public final MultiTypeListAdapter adapter;
   public final List items;
   public final ListView listView;

   public OrderItemMoveListener(MultiTypeListAdapter adapter, ArrayList items, ListView listView, int direction) {
      this.direction = direction;
      this.adapter = adapter;
      this.items = items;
      this.listView = listView;
   }

   @Override
   public final void onClick(View view) {
      switch(this.direction) {
      case 0:
         MultiTypeListAdapter listAdapter = this.adapter;
         int position = listAdapter.selectedPosition;
         // At the first row nothing moves; otherwise the item swaps with its upper neighbour and
         // the selection follows it, so position 3 becomes 2.
         if (position > 0) {
            List list = this.items;
            Product3 previous = (Product3)list.get(position - 1);
            Product3 current = (Product3)this.items.get(this.adapter.selectedPosition);
            this.items.set(this.adapter.selectedPosition - 1, current);
            this.items.set(this.adapter.selectedPosition, previous);
            --this.adapter.selectedPosition;
            // invalidateViews rebuilds and redraws the visible rows so the swap shows.
            this.listView.invalidateViews();
         }
         break;
      default:
         MultiTypeListAdapter moveAdapter = this.adapter;
         // The bound is checked against the adapter's own items, while the swap is done on the
         // list given to the constructor, so both must hold the same rows; at the last row nothing
         // happens.
         if (moveAdapter.selectedPosition < moveAdapter.items.size() - 1) {
            List list = this.items;
            MultiTypeListAdapter selectedAdapter = this.adapter;
            Product3 current = (Product3)list.get(selectedAdapter.selectedPosition);
            Product3 next = (Product3)this.items.get(this.adapter.selectedPosition + 1);
            this.items.set(this.adapter.selectedPosition, next);
            this.items.set(this.adapter.selectedPosition + 1, current);
            // The selection follows the moved item, so position 2 becomes 3.
            ++this.adapter.selectedPosition;
            this.listView.invalidateViews();
         }
      }

   }
}
