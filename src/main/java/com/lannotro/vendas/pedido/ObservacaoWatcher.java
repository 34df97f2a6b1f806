package com.lannotro.vendas.pedido;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the edited text as the order's purchase order number after each change. A null text is
 * ignored, and any exception while storing is swallowed, leaving the previous value.
 */
public final class ObservacaoWatcher implements TextWatcher {
    public final PedidoVendaActivity2 activity;
    
    public ObservacaoWatcher(PedidoVendaActivity2 act) {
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
		if (s==null) return;
		try {
			activity.pedidoState.pedido.purchaseOrderNumber = s.toString();
		}
		catch(Exception e) { }
	}
	
}
