/*
 * Spreads a received amount over the orders shown in an adapter, in adapter order. distribute
 * first resets each order's amount to its subtotal and total to zero. It then pays the orders
 * flagged discounted in full from the sum of the entries' quantity until that sum runs out,
 * leaving any shortfall in amount. selectedTotal and remainingAmount report the flagged subtotal
 * and how much of it the entries leave uncovered.
 */
package app.ui3;

import app.adapter.ObjectCallback;
import app.db.OrderTotals;
import app.db.PricedLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class PaymentAllocator {
    public ArrayList entries;
	public InstallmentAdapter2 adapter;

	public final void distribute() {
		int i = 0;
		
		// getItems builds a new list each call, but it holds the adapter's own OrderTotals
		// objects, so the changes made here appear in the adapter.
		List pedidos = getItems();
		int size = pedidos.size();
		BigDecimal amount;
		for(i = 0; i < size; i++) {
			OrderTotals o = (OrderTotals) pedidos.get(i);
			amount = BigDecimal.valueOf(o.subtotal.doubleValue());
			o.amount = amount;
			o.total = BigDecimal.ZERO;
		}
		
		pedidos = getItems();
		size = pedidos.size();
		
		// Example: the entries sum to 150 and the flagged subtotals are 100 and 80. The first
		// order gets total 100 and amount 0, leaving 50. The second gets total 50 and amount 30,
		// leaving 0. Any later flagged orders keep total 0.
		BigDecimal valorRecebido = totalAmount();

		for(i = 0; i < size; i++) {
			
			OrderTotals o = (OrderTotals) pedidos.get(i);
			if(o.discounted) {
				if(valorRecebido.doubleValue() > 0) {
					// An exact match takes the else branch, which also pays the order in full and
					// leaves zero to spread.
					if(valorRecebido.doubleValue() > o.amount.doubleValue()) {
						valorRecebido = valorRecebido.subtract(o.amount);
						o.total = BigDecimal.valueOf(o.amount.doubleValue());
						o.amount = BigDecimal.ZERO;
					} else {
						o.total = BigDecimal.valueOf(valorRecebido.doubleValue());
						o.amount = o.amount.subtract(valorRecebido);
						valorRecebido = BigDecimal.ZERO;
					}
				}
			}
			
		}
 
		
		// Listeners are notified only after every order has been updated, so they see one
		// consistent state.
		adapter.notifyDataSetChanged();
		ObjectCallback listener = adapter.changeListener;

		if(listener != null) {
		
				listener.onObject(this);
		
		}
		
	}

	public final ArrayList getItems() {
		ArrayList pedidos = new ArrayList();
		
		for(int i = 0; i < adapter.getCount(); i++) {
		
			OrderTotals pq = (OrderTotals) adapter.getItem(i);
			pedidos.add(pq);
		
		}

		return pedidos;
	}
	
	public final BigDecimal totalAmount() {
		BigDecimal total = BigDecimal.ZERO;
		int i = 0;
		int size = entries.size();
		while(i < size) {
			PricedLine entry = (PricedLine) entries.get(i);
			total = total.add(entry.quantity);
			i++;
		}
		return total;
	}

	public final BigDecimal remainingAmount() {
		BigDecimal total = selectedTotal();
		total = total.subtract(totalAmount());
		// Clamped at zero when the entries exceed the flagged subtotal.
		return total.doubleValue() < 0 ? BigDecimal.ZERO : total;
	}

	public final BigDecimal selectedTotal() {
		BigDecimal total = BigDecimal.ZERO;
		List pedidos = getItems();
		int size = pedidos.size();
		for(int i = 0; i < size; i++) {
			OrderTotals o = (OrderTotals) pedidos.get(i);
			if(o.discounted) {
				total = total.add(o.subtotal);
			}
		}
		return total;
	}

}
