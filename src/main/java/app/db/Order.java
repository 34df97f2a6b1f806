package app.db;

import app.ui2.DateValue;

/**
 * An order's number, customer and date as the event links show them.
 */
public class Order {
    public long companyId;
    public DateValue orderDate = new DateValue(2);
    public String orderNumber = "";
}
