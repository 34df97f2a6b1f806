package com.lannotro.vendas.pedido;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the order notes in step with the notes editor and shows how many characters remain.
 */
public final class TextoLimiteWatcher implements TextWatcher {
    public final PedidoVendaActivity2 activity;

    public TextoLimiteWatcher(PedidoVendaActivity2 act) {
        this.activity = act;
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
		// While the order can be edited, the typed text becomes the notes; otherwise the saved
		// notes are put back.
		if (activity.pedidoState.podeEditar()) {
            activity.pedidoState.pedido.notes = s.toString();
        } else {
		    // restore observations
			activity.edtObs.removeTextChangedListener(this);
			activity.edtObs.setText(activity.pedidoState.pedido.notes);
			activity.edtObs.addTextChangedListener(this);
        }
        // For example, a limit of 200 with 150 characters typed shows 50.
        activity.txtObsLetras.setText(String.valueOf(activity.maxObsLength - activity.edtObs.length()));
    }
}
