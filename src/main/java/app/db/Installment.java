package app.db;

import app.ui2.DateValue;

/**
 * One sales line of the order reports: an order or one of its items, with its customer, payment and totals.
 */
public class Installment {
    public String billingDesc = "";
    public double commissionValue;
    public Company company;
    public long companyId;
    public String condDesc = "";
    public double costValue;
    public String customer = "";
    public String docto = "";
    public double freight;
    public double freightValue;
    public DateValue issueDate = new DateValue(2);
    public double markupPercent;
    public SalesOrder order;
    public DateValue orderDate = new DateValue(2);
    public long orderId;
    public String orderNumber = "";
    public double orderValue;
    public String paymentLabel = "";
    public String paymentTerms = "";
    public String paymentTermsName = "";
    public double profitPercent;
    public double profitValue;
    public double quantityUnits;
    public double total;
    public double totalValue;
}
