/*
 * Holds a title's totals (total, paid, discount, interest), its entries and payments lists, and
 * chart data; it has no logic.
 */
package app.report;

import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;

public final class TituloData {
    public ArrayList entries;
    public String name;
    public double discount;
    public ArrayList payments;
    public double paid;
    public ChartData detail;
    public double total;
    public double interest;
}
