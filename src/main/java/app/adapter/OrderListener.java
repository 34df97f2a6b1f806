/*
 * Called with the totals of the selected order.
 */
package app.adapter;

import app.db.OrderTotals;

public interface OrderListener {
	void onOrderSelected(OrderTotals order);
}
