package app.db;

import chart.ChartData;

/**
 * Amounts start at 0.0 and strings at "". company and both ChartData fields stay null until
 * assigned.
 */
public final class OrderEntry {
    // Read and written by the data layer and the screens under these names.
    public long id;

    public Company company;
    public int quantity;
    public ChartData unitPrice;
    public ChartData totalPrice;
    public long idOrder = 0L;
    public String orderName = "";
    public String orderCode = "";
    public String orderNote = "";
    public String orderStatus = "";
    public double subtotal = 0.0;
    public double discountAmount = 0.0;
    public double taxAmount = 0.0;
    public double changeAmount = 0.0;
    public double shippingAmount = 0.0;
    public double grandTotal = 0.0;
    public double paidAmount = 0.0;
}
