/*
 * Validates the item dialog on the keyboard's done action and adds the chosen product to the
 * order. It asks first when the product is already listed, or when its unit price is below cost.
 */
package com.lannotro.vendas.pedido;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.math.BigDecimal;

import app.db.ItemSnapshot;
import app.db.OrderItem;

import app.sales.ConfirmDialogListener;

public final class ItemEditorActionListener implements TextView.OnEditorActionListener {
    public final PedidoVendaActivity2 activity;
    
    public ItemEditorActionListener(PedidoVendaActivity2 act) {
    	activity = act;
    }
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
// A read-only order swallows nothing: returning false lets the editor handle the action normally.
if (!activity.pedidoState.podeEditar()) return false;

		boolean res = false;
		// Only IME_ACTION_DONE is handled; any other action returns false.
		boolean handled = (actionId == EditorInfo.IME_ACTION_DONE);
		if(handled)
		{
			// item already selected?
			ItemSnapshot prod = (ItemSnapshot) activity.txtDlgQtde.getTag();
			// The tag holds the product chosen in the list by ItemClickListener; null means no
			// product was picked.
			if (prod == null)	{
				activity.produtoDlgText.setError(activity.getString(R.string.produto_invalido));
				activity.produtoDlgText.requestFocus();
				return false;
			}

			try {
				// The parsed price is written to the snapshot before quantity is checked, so a bad
				// quantity still leaves the new price stored.
				prod.price = Double.parseDouble(activity.vlrUnitText.getText().toString());
			}
			catch(Exception e)
			{
				activity.vlrUnitText.setError(VMApp.getResText(R.string.valor_unit_invalido));
				activity.vlrUnitText.requestFocus();
				return false;
			}
			
			try {
				// The quantity is parsed only to validate it; the BigDecimal is discarded.
				new BigDecimal(activity.txtDlgQtde.getText().toString());
			}
			catch(Exception e)
			{
				activity.txtDlgQtde.setError(activity.getString(R.string.qtde_invalida));
				activity.txtDlgQtde.requestFocus();
				return false;
			}
			
			// check whether the product is already in the order
			boolean exists_prod = false;
			for (OrderItem item : activity.pedidoState.pedido.items) {
				// Products match by local id, and the search stops at the first match.
				if (item.materialId==prod.localId) {
					exists_prod=true;
					break;
				}
			}
			
			if (exists_prod) {
				
				// show warning message asking end user to confirm choice (can have product repeated in a given list)
				final PedidoVendaActivity2 ret = activity;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ret);
				alertDialog.setMessage(activity.getString(R.string.o_produto_ja_existe_neste_pedido))
					.setTitle(activity.getString(R.string.produto_repetido))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new ConfirmDialogListener(activity, prod))
					.setNegativeButton(android.R.string.cancel, null);

				alertDialog.show();
				
			} 
			else { 
				// Cost is the listed price saved by ItemClickListener, so a price typed lower than
				// the listed one, for example 9.50 against 10.00, needs confirmation.
				if (prod.price < prod.cost)
					activity.confirmLowUnitPrice(prod);
				else activity.addItemFromInput(prod);
			}
			
			// True is returned even while a confirmation dialog is still pending.
			res = true;
		}
		return res;
	}

}
