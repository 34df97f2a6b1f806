/*
 * Holds a list of sales orders, a date set to today on construction, and five double amounts
 * starting at zero.
 */
package app.report2;

import app.ui2.DateValue;

import java.util.ArrayList;

public final class SummaryAccumulator {
	public final ArrayList<app.db.SalesOrder> items = new ArrayList<>();
	public DateValue date = DateValue.today();
	public double finalAmount;
	public double amount;
	public double profitAmount;
	public double commissionAmount;
	public double costAmount;
}
