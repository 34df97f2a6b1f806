package app.db;

import com.github.mikephil.charting.data.BarData;

/**
 * Amounts start at 0.0 and strings at "". company and both bar data fields stay null until
 * assigned.
 */
public final class OrderEntry {
    public Company company;
    public int quantity;
    public BarData unitPrice;
    public BarData totalPrice;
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
