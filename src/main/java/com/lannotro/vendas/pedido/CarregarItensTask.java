package com.lannotro.vendas.pedido;

import java.util.ArrayList;
import android.content.Context;

import java.util.Locale;

import app.db.DatabaseHelper;
import app.db.ItemSnapshot;
import app.db.OrderItem;
import app.db.Product;

import app.util.AppUtils;

/**
 * Fills each order item's header with its product off the UI thread, then shows the item count and
 * gross value on the UI thread.
 */
public final class CarregarItensTask implements Runnable {
    public final PedidoVendaActivity2 activity;
    
    public CarregarItensTask(PedidoVendaActivity2 act) {
    	activity = act;
    }
	
	@Override
	public final void run() {
		// load the product of each order item
		Context ctx = activity.getApplicationContext();
		DatabaseHelper db = DatabaseHelper.getInstance(ctx);
		ItemSnapshot cached;
		// reading loop
		for (OrderItem item : activity.pedidoState.pedido.items) {
			// load product information
			Product obj = db.loadProduto(item.materialId);
			cached = new ItemSnapshot();
			// Every item gets a header, even when no product is found. In that case it stays a
			// blank ItemSnapshot.
			item.header = cached;
			// and cache it, now check returned value
			if (obj!=null) {
				cached.copyFrom(obj);
				// Only products that were found are added to the screen cache.
				activity.pedidoState.productCache.add(obj.id);
			}
		}
		
		// update the visual controls on the UI thread
		activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        activity.txtQtdeItens.setText(String.format(Locale.US, "# %d", activity.pedidoState.pedido.items.size()));
		        activity.txtVlrBrutoItens.setText(AppUtils.formatMoney(activity.pedidoState.pedido.grossValue));
				// For read-only orders, the editable state is refreshed once loading ends.
				if (!activity.pedidoState.podeEditar()) activity.updateEditableState();
		    }
		});
	}
};
