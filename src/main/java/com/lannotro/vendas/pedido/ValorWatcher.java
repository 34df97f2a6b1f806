package com.lannotro.vendas.pedido;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Parses the edited text as the order's freight value and, unless the order is still loading,
 * recomputes totals and notifies observers.
 */
public final class ValorWatcher implements TextWatcher {
    public final PedidoVendaActivity2 activity;
    
    public ValorWatcher(PedidoVendaActivity2 act) {
    	activity = act;
    }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		try {
			// Empty or non-numeric text throws NumberFormatException, which is caught below, so
			// the previous freight value is kept.
			activity.pedidoState.pedido.freightValue = Double.parseDouble(s.toString());
			// While loading, the value is stored without recalculating.
			if (!activity.pedidoState.carregando) {
				activity.pedidoState.pedido.recalculateTotals();
				activity.pedidoState.pedido.observable.notifyObservers();
			}
		}
		catch(Exception e) { }
	}
}
