/*
 * Copies the date editor's parsed date into the order's date value after each text change; the
 * edited text itself is never read, so only the editor's date field matters.
 */
package com.lannotro.vendas.pedido;

import android.text.Editable;
import android.text.TextWatcher;

public final class CondicaoWatcher implements TextWatcher {
    public final PedidoVendaActivity2 activity;
    
    public CondicaoWatcher(PedidoVendaActivity2 act) {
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
		activity.pedidoState.pedido.orderDate.value = activity.edtDtPedido.date;
	}
}
