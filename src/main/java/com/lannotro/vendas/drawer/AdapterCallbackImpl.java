package com.lannotro.vendas.drawer;

import callbacks.AdapterCallback;

/**
 * Implementação de AdapterCallback para a lista de movimentação de clientes
 */
public final class AdapterCallbackImpl implements AdapterCallback {

	/**
	 * Keeps the activity for the adapter and adds no callback methods itself.
	 */
	public final HomeLstMovimClientesActivity activity;

	public AdapterCallbackImpl(HomeLstMovimClientesActivity activity) {

		this.activity = activity;
	}

}
