package app.report;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.BarData;

/**
 * What PedidosChartLoader loads for a customer's order history: the last order's date and
 * total, the balances, the open titles and the bar data of the monthly totals.
 */
public final class ChartResult {
    public String label;
    public double total;
    public double openBalance;
    public double overdueBalance;
    public double ordersTotal;
    public List recentOrders;
    public ArrayList titles;
    public BarData chartData;
}
