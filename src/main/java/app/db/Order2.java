package app.db;

/**
 * An order as the transmission and chart lists show it.
 */
public class Order2 {
    public String charge = "";
    public long chargeId;
    public Company company;
    public long companyId;
    public String legacyNote = "";
    public long orderId;
    public String orderNumber = "";
    public String paymentTerm = "";
    public long paymentTermId;
    public double totalValue;
    public String transmittedOld = "";
}
