package com.lannotro.vendas.pedido;

import android.content.DialogInterface;

import app.db.OrderItem;

/**
 * Removes one item from the order when the dialog button is pressed and recomputes totals.
 */
public final class RemoverItemListener implements DialogInterface.OnClickListener {
    public final PedidoVendaActivity2 activity;
	public final OrderItem item;
    
    public RemoverItemListener(PedidoVendaActivity2 act, OrderItem entry) {
    	activity = act;
    	item = entry;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// List.remove(Object) drops only the first element equal to item; if none matches, the
		// list is unchanged but totals are still recomputed.
		activity.pedidoState.pedido.items.remove(item);
		// re-compute required totals 
		activity.pedidoState.pedido.recalculateTotals();
		activity.pedidoState.pedido.notifyChanged();
	}
	
}
