/*
 * Holds a quote's header values. totals is final and built in the constructor, while the four
 * reference fields start null and must be set before anything reads them.
 */
package app.db;

import app.ui2.DateValue;

public final class Quote {
    public int kind = 0;
    public String code = "";
    public long number = 0L;
    public final DateValue totals;
    public long createdAt = 0L;
    public String notes = "";
    public String sellerName = "";
    public long updatedAt = 0L;
    public Double totalValue = 0.0;
    public Double discountValue = 0.0;
    public String comment = "";
    public long version = 0L;
    public Company customerRef = null;
    public SalesOrder sellerRef = null;
    public Product2 paymentRef = null;
    public Product productRef = null;

    public Quote() {
        this.totals = new DateValue(2);
    }
}
