package app.db;

/**
 * Plain holder; all fields start null.
 */
public final class OrderDetails {
    // Read and written by the data layer and the screens under these names.
    public String client = "";
    public String order = "";

    public SalesOrder customer;
    public Company header;
    public Salesperson payment;
}
