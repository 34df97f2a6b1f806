package com.lannotro.vendas.pedido;

import app.db.OrderItem;

import callbacks.OrderEntryListener;

/**
 * On each order entry callback, recomputes the owner activity's order totals and notifies
 * observers; the passed item is not read.
 */
public final class RefreshListener implements OrderEntryListener {
    public final CargaFragment owner;
    
    public RefreshListener(CargaFragment ctx) {
    	owner = ctx;
    }
	@Override
	public final void onOrderEntry(OrderItem order) {
		owner.activity.pedidoState.pedido.recalculateTotals();
		owner.activity.pedidoState.pedido.notifyChanged();
	}
}
