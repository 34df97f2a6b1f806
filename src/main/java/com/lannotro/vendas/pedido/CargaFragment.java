/*
 * Holds the order screen so RefreshListener can reach the order state through this object's
 * activity field.
 */
package com.lannotro.vendas.pedido;

import app.util.DebouncedItemClickListener;

public final class CargaFragment extends DebouncedItemClickListener {
	public final PedidoVendaActivity2 activity;
    
    public CargaFragment(PedidoVendaActivity2 act) {
    	activity = act;
    }
	
}
