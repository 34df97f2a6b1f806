/*
 * Click listener shared by two adapters; the constructor used fixes kind, and onClick casts target
 * and item to match. Kind 0 forwards a CursorRowAdapter button click to that adapter's listener.
 * Kind 1 reports a DocumentItem change to an OrderItemExpandableAdapter's salesRepository.
 */
package app.ui;

import android.view.View;

import app.db.DocumentItem;
import app.db.Product3;
import app.ui4.OrderItemExpandableAdapter;

public final class RowClickListener implements View.OnClickListener {
	public final Object target;
	public final Object item;
	public final int position;
	public final int kind;

    @Override
    public final void onClick(View p1) {
        switch (this.kind) {
            case 0:
                CursorRowAdapter viewHolderTag = (CursorRowAdapter) this.target;
                // Clicks are dropped while the adapter has no listener; the listener is read at
                // click time, not at construction.
                if (viewHolderTag.listener != null) {
                    viewHolderTag.listener.onIndexed(this.position, (Product3) this.item);
                }
                return;
            default:
                ((OrderItemExpandableAdapter) this.target).salesRepository.onItemChanged((DocumentItem) this.item, this.position);
                return;
        }
    }
	/**
	 * position is whatever number the caller chooses; CursorRowAdapter passes a button number.
	 */
	public RowClickListener(CursorRowAdapter adapter, int position, Product3 product3) {
		this.kind = 0;
		this.target = adapter;
		this.position = position;
		this.item = product3;
	}
	public RowClickListener(OrderItemExpandableAdapter adapter, DocumentItem item, int position) {
		this.kind = 1;
		this.target = adapter;
		this.item = item;
		this.position = position;
	}


}
