package com.lannotro.vendas.pedido;

import android.content.DialogInterface;

import app.db.ItemSnapshot;
import app.db.OrderItem;

/**
 * Duplicates an order item when the dialog button is pressed, inserting the copy right at the
 * chosen position and refreshing order totals.
 */
public final class DuplicarItemListener implements DialogInterface.OnClickListener {
    public final PedidoVendaActivity2 activity;
	public final OrderItem item;
	public final int position;
    
    public DuplicarItemListener(PedidoVendaActivity2 act, OrderItem entry, int pos) {
    	activity = act;
    	item = entry;
    	position = pos;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// create a copy of product
		ItemSnapshot obj = new ItemSnapshot();
		// Each product field is copied one by one into a fresh snapshot, so later edits to the
		// copy's header do not touch the original item's header.
		ItemSnapshot obj2 = item.header;
		obj.localId = obj2.localId;
		obj.remoteId = obj2.remoteId;
		obj.code = obj2.code;
		obj.name = obj2.name;
		obj.reference = obj2.reference;
		obj.price = obj2.price;
		obj.unitPrice = obj2.unitPrice;
		obj.taxRate = obj2.taxRate;
		obj.category = obj2.category;
		obj.packaging = obj2.packaging;
		obj.minPrice = obj2.minPrice;
		obj.maxPrice = obj2.maxPrice;
		obj.discount = obj2.discount;
		obj.margin = obj2.margin;
		obj.owner = obj2.owner;
		obj.barcode = obj2.barcode;
		
		// duplicate item
		OrderItem newItem = new OrderItem();
		newItem.copyFrom(item);
		// The id is reset so the copy does not carry the source item's id, and the header is set
		// after copyFrom so the new snapshot replaces whatever copyFrom left.
		newItem.itemId = 0L;
		newItem.header = obj;
		
		// insert the copy at the given position
		activity.pedidoState.pedido.items.add(position, newItem);
		
		// re-compute required totals 
		activity.pedidoState.pedido.recalculateTotals();
		// List.add(int, E) throws IndexOutOfBoundsException if position exceeds the list size, so
		// position must be valid when the dialog is built.
		activity.pedidoState.pedido.notifyChanged();
	}
	
}
