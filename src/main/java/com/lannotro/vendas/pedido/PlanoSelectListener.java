package com.lannotro.vendas.pedido;

import android.view.View;
import android.widget.AdapterView;

import app.db.PaymentTerms;

public final class PlanoSelectListener implements AdapterView.OnItemSelectedListener {
    public final PedidoVendaActivity2 activity;
    
    public PlanoSelectListener(PedidoVendaActivity2 act) {
    	activity = act;
    }
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner must hold PaymentTerms items. The id and the object are stored together.
		PaymentTerms plan = (PaymentTerms) parent.getSelectedItem();
		activity.pedidoState.pedido.paymentTermId = plan.id;
		activity.pedidoState.pedido.paymentTerm = plan;
		if (activity.pedidoState.carregando) return; // no recalculation while loading
		// Outside loading, a new payment term can change the totals, so they are recomputed and
		// observers are notified.
		activity.pedidoState.pedido.recalculateTotals();
		activity.pedidoState.pedido.notifyChanged();
	}
	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }
}
