/*
 * Moves the adapter's selected PaymentEntry one step up or down in a shared list on each click.
 * Direction 0 swaps the selection with its predecessor, and any other value swaps it with its
 * successor. After the swap, adapter.selectedPosition is shifted so it follows the moved entry,
 * and the ListView is invalidated so its rows redraw.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.PaymentEntry;
import app.ui4.OrdenacaoAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MoveItemClickListener5 implements View.OnClickListener {
   public final OrdenacaoAdapter adapter;
   public final List items;
   public final ListView listView;
   public final int direction;

   public MoveItemClickListener5(OrdenacaoAdapter adapter, ArrayList items, ListView listView, int direction) {
      this.direction = direction;
      this.adapter = adapter;
      this.items = items;
      this.listView = listView;
   }

   public final void onClick(View view) {
      switch(this.direction) {
      case 0:
         OrdenacaoAdapter upAdapter = this.adapter;
         // At position 0 nothing lies above, so the click does nothing.
         if (upAdapter.selectedPosition > 0) {
            List upItems = this.items;
            PaymentEntry previous = (PaymentEntry)upItems.get(upAdapter.selectedPosition - 1);
            PaymentEntry selected = (PaymentEntry)upItems.get(this.adapter.selectedPosition);
            upItems.set(this.adapter.selectedPosition - 1, selected);
            upItems.set(this.adapter.selectedPosition, previous);
            // Decrementing keeps the selection on the entry that moved, not on the one swapped
            // down.
            --this.adapter.selectedPosition;
            this.listView.invalidateViews();
         }
         break;
      default:
         OrdenacaoAdapter downAdapter = this.adapter;
         // The bound comes from the adapter's source size. With 5 entries, selection 4 is ignored,
         // while selection 2 swaps with 3 and the selection becomes 3.
         if (downAdapter.selectedPosition < ((List)downAdapter.source).size() - 1) {
            List downItems = this.items;
            PaymentEntry current = (PaymentEntry)downItems.get(downAdapter.selectedPosition);
            PaymentEntry next = (PaymentEntry)downItems.get(this.adapter.selectedPosition + 1);
            downItems.set(this.adapter.selectedPosition, next);
            downItems.set(this.adapter.selectedPosition + 1, current);
            ++this.adapter.selectedPosition;
            this.listView.invalidateViews();
         }
      }

   }
}
