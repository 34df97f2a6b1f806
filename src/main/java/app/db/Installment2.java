package app.db;

import app.ui2.DateValue;

/**
 * Plain holder. Amounts start at 0, strings at "", and both DateValue fields at DateValue(2).
 */
public final class Installment2 {
    // Read and written by the data layer and the screens under these names.
    public double amount;
    public double credit;

    public long installmentId = 0L;
    public long saleId = 0L;
    public String label = "";
    public double baseValue = 0.0;
    public double interestValue = 0.0;
    public DateValue principal = new DateValue(2);
    public DateValue fees = new DateValue(2);
    public String dueDate = "";
    public String paidDate = "";
    public double paidValue = 0.0;
}
