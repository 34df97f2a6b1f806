/*
 * Moves the selected row of an OrdenacaoAdapter one place up (mode 0) or down (any other mode) by
 * swapping it with its neighbour in the list. The selection then follows the moved row, and the
 * ListView redraws. The bounds check for moving down uses adapter.items while the swap works on
 * list, so both must have the same length for the check to hold.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.ui4.OrdenacaoAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ReorderButtonListener implements View.OnClickListener {
   public final int mode;
   public final OrdenacaoAdapter adapter;
   public final List list;
   public final ListView listView;

   public ReorderButtonListener(OrdenacaoAdapter adapter, ArrayList list, ListView listView, int mode) {
      this.mode = mode;
      this.adapter = adapter;
      this.list = list;
      this.listView = listView;
   }

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            {
               OrdenacaoAdapter adapter = this.adapter;
               int index = adapter.selectedPosition;
               // Index 0 is already at the top, so nothing happens. Example: selectedPosition 3 swaps
               // positions 2 and 3 and becomes 2.
               if (index > 0) {
                  index--;
                  List list = this.list;
                  Object previous = list.get(index);
                  Object current = list.get(adapter.selectedPosition);
                  list.set(adapter.selectedPosition - 1, current);
                  list.set(adapter.selectedPosition, previous);
                  adapter.selectedPosition--;
                  this.listView.invalidateViews();
               }
               return;
            }
         default:
            {
               OrdenacaoAdapter adapter = this.adapter;
               // The last row cannot move down. For example, with 3 items and selectedPosition 1,
               // positions 1 and 2 are swapped and selectedPosition becomes 2.
               if (adapter.selectedPosition < adapter.items.size() - 1) {
                  int index = adapter.selectedPosition;
                  List list = this.list;
                  Object current = list.get(index);
                  Object next = list.get(adapter.selectedPosition + 1);
                  list.set(adapter.selectedPosition, next);
                  list.set(adapter.selectedPosition + 1, current);
                  adapter.selectedPosition++;
                  this.listView.invalidateViews();
               }
               return;
            }
      }
   }
}
