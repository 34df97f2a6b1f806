package com.lannotro.vendas.pedido;

import android.view.View;
import android.widget.AdapterView;

import app.db.CompanyProfile;

/**
 * Applies the selected company profile: its user id goes to both the screen state and the order,
 * and its profile id to the state.
 */
public final class TabelaSelectListener implements AdapterView.OnItemSelectedListener {
    public final PedidoVendaActivity2 activity;
    
    public TabelaSelectListener(PedidoVendaActivity2 act) {
    	activity = act;
    }
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.pedidoState.idUsuario = ((CompanyProfile) parent.getSelectedItem()).userId;
		// ItemClickListener later looks up the user by pedido.userId to choose how many decimals a
		// price shows, so this id must be set before items are picked.
		activity.pedidoState.pedido.userId = activity.pedidoState.idUsuario;
		activity.pedidoState.idPerfil = ((CompanyProfile) parent.getSelectedItem()).profileId;
	}
	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }
}
