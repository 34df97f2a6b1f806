package com.lannotro.vendas.pedido;

import android.view.View;
import android.widget.AdapterView;

import app.db.PriceTable;

/**
 * Stores the chosen entry's price table id on the order whenever the spinner selection changes;
 * totals are not recalculated here, and clearing the selection leaves the previous id.
 */
public final class FormaPagamentoListener implements AdapterView.OnItemSelectedListener {
    public final PedidoVendaActivity2 activity;
    
    public FormaPagamentoListener(PedidoVendaActivity2 act) {
    	activity = act;
    }

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner must hold PriceTable items, or this cast throws ClassCastException.
		activity.pedidoState.pedido.priceTableId = ((PriceTable) parent.getSelectedItem()).tableId;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }
}
