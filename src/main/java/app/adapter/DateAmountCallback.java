/*
 * Receives a date together with an amount.
 */
package app.adapter;

import app.ui2.DateValue;

public interface DateAmountCallback {
	void onDateAmount(DateValue date, double amount);
}
