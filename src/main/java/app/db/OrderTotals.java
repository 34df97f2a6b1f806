/*
 * Holds order money values as BigDecimal, plus a payment title, a payment method and a discount
 * flag.
 */
package app.db;

import app.ui2.DateValue;

import java.math.BigDecimal;

public final class OrderTotals {
    // Read and written by the data layer and the screens under these names.
    public double balance;

    public final DateValue cache = new DateValue(2);
    public BigDecimal amount;
    public BigDecimal subtotal;
    public BigDecimal total;
    public PaymentTitle paymentTerm;
    public boolean discounted;
    public PaymentMethod tax;

    /**
     * The three BigDecimal fields start at zero rather than null, while paymentTerm and tax stay
     * null.
     */
    public OrderTotals()
    {
        amount = BigDecimal.ZERO;
        subtotal = BigDecimal.ZERO;
        total = BigDecimal.ZERO;
    }

    /**
     * Makes amount and subtotal the same value and resets total to zero.
     */
    public final void setAmount(BigDecimal amount) {
        this.amount = amount;
        subtotal = amount;
        total = BigDecimal.ZERO;
    }
}
