/*
 * Reorders OrderRecord rows in place. A tap swaps the adapter's selected row with its neighbour
 * above (mode 0) or below (any other mode). It then moves adapter.selected along with it, so the
 * same record stays selected, and redraws the ListView.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public final class ItemMoveClickListener implements View.OnClickListener {
	public final int mode;
	public final OrdenacaoAdapter adapter;
	public final List items;
	public final ListView listView;

	public ItemMoveClickListener(final OrdenacaoAdapter adapter, final ArrayList items, final ListView listView, final int mode) {
		this.mode = mode;
		this.adapter = adapter;
		this.items = (List)items;
		this.listView = listView;
	}

	@Override
	public final void onClick(final View view) {
		switch (mode) {
		case 0:
			final OrdenacaoAdapter adapter = this.adapter;
			// At the first row nothing moves; e.g. with selected at 2, items 1 and 2 are swapped
			// and selected becomes 1.
			if (adapter.selected > 0) {
				final OrderRecord orderRecord = (OrderRecord)this.items.get(adapter.selected - 1);
				final OrderRecord value = (OrderRecord)this.items.get(this.adapter.selected);
				this.items.set(this.adapter.selected - 1, value);
				this.items.set(this.adapter.selected, orderRecord);
				--this.adapter.selected;
				// Redrawing picks up both the new order and the moved selection index.
				this.listView.invalidateViews();
			}
			break;
		default:
			final OrdenacaoAdapter adapter2 = this.adapter;
			// The last row cannot move down; the bound is read from the adapter's own item list.
			if (adapter2.selected < adapter2.items.size() - 1) {
				final OrderRecord orderRecord2 = (OrderRecord)this.items.get(this.adapter.selected);
				final OrderRecord value2 = (OrderRecord)this.items.get(this.adapter.selected + 1);
				this.items.set(this.adapter.selected, value2);
				this.items.set(this.adapter.selected + 1, orderRecord2);
				++this.adapter.selected;
				this.listView.invalidateViews();
			}
			break;
		}
	}
}
