/*
 * Moves the selected item of an OrdenacaoAdapter one place up (type 0) or down (any other type) by
 * swapping it with its neighbour in the given list, then moves the selection index with it and
 * redraws the ListView.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.CargaItem2;

import java.util.List;

public final class MoveItemClickListener implements View.OnClickListener {
   public final int type;
   public final OrdenacaoAdapter holder;
   public final List items;
   public final ListView listView;


   public MoveItemClickListener(OrdenacaoAdapter adapter, List items, ListView listView, int type) {
      this.type = type;
      this.holder = adapter;
      this.items = items;
      this.listView = listView;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0: {
         OrdenacaoAdapter adapter = this.holder;
         int position = adapter.selected;
         // The top item cannot move up; for example, selected 3 swaps entries 2 and 3, and the
         // selection becomes 2.
         if(position > 0) {
            position--;
            List items = this.items;
            CargaItem2 previous = (CargaItem2)items.get(position);
            CargaItem2 current = (CargaItem2)items.get(adapter.selected);
            items.set(adapter.selected - 1, current);
            items.set(adapter.selected, previous);
            --adapter.selected;
            this.listView.invalidateViews();
         }

         return;
      }
      default: {
         OrdenacaoAdapter adapter = this.holder;
         // The bound is taken from adapter.items while the swap writes to this.items, so the two
         // lists must have the same length. With 5 items, selected 4 is last and stays where it
         // is.
         if(adapter.selected < adapter.items.size() - 1) {
            List items = this.items;
            CargaItem2 current = (CargaItem2)items.get(adapter.selected);
            CargaItem2 next = (CargaItem2)items.get(adapter.selected + 1);
            items.set(adapter.selected, next);
            items.set(adapter.selected + 1, current);
            ++adapter.selected;
            this.listView.invalidateViews();
         }

         return;
      }
      }
   }
}
