package com.lannotro.vendas.pedido;

import android.view.View;
import android.widget.AdapterView;

import app.db.PaymentMethod;

/**
 * Stores the selected payment method on the order, both its id and the object, so the two stay
 * paired. Totals are not recalculated here.
 */
public final class TipoSelectListener implements AdapterView.OnItemSelectedListener {
    public final PedidoVendaActivity2 activity;

    public TipoSelectListener(PedidoVendaActivity2 act) {
        activity = act;
    }
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		PaymentMethod charge = (PaymentMethod) parent.getSelectedItem();
		// A null selection returns early and keeps the previous method.
		if (charge==null) return;
		activity.pedidoState.pedido.chargeId = charge.paymentId;
		activity.pedidoState.pedido.charge = charge;
	}
	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }
}
