package app.db;

import app.ui2.DateValue;

/**
 * items is created once and final; rate defaults to 0.
 */
final public class DiscountRule {
    // Read and written by the data layer and the screens under these names.
    public String description = "";

    public final DateValue items = new DateValue(2);
    public String name = "";
    public String note = "";
    public double rate = 0;
}
