package app.db;

import app.ui2.DateValue;

/**
 * An installment of a flexible payment plan (flex).
 */
public class Flex {
    public DateValue dueDate;
    public double fees;
    public long installmentId;
    public String label = "";
    public DateValue layer;
    public String paidDate = "";
    public double principal;
    public long saleId;
    public String title = "";
}
