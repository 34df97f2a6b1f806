package app.db;

/**
 * Plain holder; all fields start null.
 */
public final class OrderDetails {
    public SalesOrder customer;
    public Company header;
    public Salesperson payment;
}
