/*
 * Holds one month's sales and their summed total, cost, profit and expenses, labelled for display.
 */
package app.report2;

import java.util.ArrayList;

import app.db.SalesOrder;

public final class MonthSummary {
    public double total;
    public double cost;
    public double profit;
    public double expenses;
    public String label = "";
    public final ArrayList<SalesOrder> sales = new ArrayList<>();
}
