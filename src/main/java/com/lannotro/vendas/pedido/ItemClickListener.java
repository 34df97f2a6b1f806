package com.lannotro.vendas.pedido;

import android.view.View;
import android.widget.AdapterView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.db.DatabaseHelper;
import app.db.ItemSnapshot;

import app.util.AppUtils;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final PedidoVendaActivity2 activity;
    
    public ItemClickListener(PedidoVendaActivity2 act) {
    	activity = act;
    }
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list must hold ItemSnapshot entries, or the cast fails.
		Object selected = (ItemSnapshot)parent.getItemAtPosition(position);
		
		// keep the listed price to detect a lowered unit price
		ItemSnapshot entry = (ItemSnapshot) selected;
		entry.cost = entry.price;
		
		// recover editing information: product and price
		activity.txtDlgQtde.setTag(selected);

        // define decimal format
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        String format = "####.";
        // Decimal places come from the order's user. With decimals 2 the pattern is "####.##", so
        // 3.456 shows as "3.46" and 12.5 as "12.5".
        format += AppUtils.repeat(DatabaseHelper.getDefaultInstance().getUsuario(activity.pedidoState.pedido.userId).mode, "#");
        formatter.applyPattern(format);

		activity.vlrUnitText.setText(formatter.format(entry.price));
        
        if (activity.pedidoState.permiteAlterarVlrUnit) {
			// set focus to price editor
		    activity.vlrUnitText.requestFocus();
        } else {
            // set focus to quantity editor
            activity.txtDlgQtde.requestFocus();
        }
	}
}
