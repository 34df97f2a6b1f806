/*
 * Plain holder for a query cursor, a field-value map and report counters and totals, with no
 * behavior of its own.
 */
package app.report;

import android.database.Cursor;

import java.util.HashMap;

public final class ReportData {
    public Cursor cursor;
    public HashMap fieldValues;
    public int count;
    public int columnCount;
    public int rowCount;
    public int itemCount;
    public int sortField;
    public int pageCount;
    public double totalAmount;
    public double averageValue;
    public double totalCost;
    public double totalWeight;
}
