package com.lannotro.vendas.pedido;

import android.app.AlertDialog;
import android.view.View;

import app.adapter.ListCallback3;

import app.db.CustomField;
import app.db.OrderFieldValue;

import app.tips.AppHelper;

import java.util.ArrayList;

/**
 * Opens a dialog that lets the user fill in the order's custom fields. The callback writes each
 * returned value back into its linked order field.
 */
public final class SelecaoClickListener implements View.OnClickListener {
	public final PedidoVendaActivity2 activity;
	
	public SelecaoClickListener(PedidoVendaActivity2 act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		// open dialog box
		ListCallback3 callback = new ListCallback3() {
			
			@Override
			public final void onItemsLoaded(ArrayList items) {
				// set values
				for (CustomField item : (ArrayList<CustomField>) items) {
					OrderFieldValue field = item.orderField;
					// Fields without a linked order field are skipped, so their values are
					// dropped.
					if (field != null) {
						field.value = item.getValue();
					}
				}
			}
			
		};
		
		// open screen to user load field values
		AppHelper dialog = new AppHelper(activity, callback);
		// The order's field list is loaded into the helper before the dialog is shown, so the
		// dialog opens with the current values.
		dialog.loadTextItems(activity.pedidoState.pedido.fields);
		((AlertDialog.Builder) dialog.context).show();
	}
	
};
