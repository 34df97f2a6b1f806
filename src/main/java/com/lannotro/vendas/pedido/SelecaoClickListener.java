package com.lannotro.vendas.pedido;

import android.view.View;

import app.db.FormField;
import app.db.OrderField;

import app.ui.AdditionalFieldsDialog;

import callbacks.ListListener;

import java.util.ArrayList;

/**
 * Opens the additional-fields dialog on the order's field values and writes the chosen values
 * back.
 */
public final class SelecaoClickListener implements View.OnClickListener {
	public final PedidoVendaActivity2 activity;
	
	public SelecaoClickListener(PedidoVendaActivity2 act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		// open dialog box
		ListListener callback = new ListListener() {
			
			@Override
			public final void onList(ArrayList items) {
				// set values
				for (FormField item : (ArrayList<FormField>) items) {
					OrderField field = item.orderField;
					// Entries without a linked orderField are skipped. Values are written straight
					// into the order's field objects.
					if (field != null) {
						field.value = item.value;
					}
				}
			}
			
		};
		
		// open screen to user load field values
		AdditionalFieldsDialog dialog = new AdditionalFieldsDialog(activity, callback);
		dialog.loadFields(activity.pedidoState.pedido.fieldValues);
		dialog.builder.show();
	}
	
};
