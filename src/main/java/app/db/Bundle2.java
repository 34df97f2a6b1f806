package app.db;

/**
 * Plain holder; all four fields start null until a caller sets them.
 */
public final class Bundle2 {
    // Read and written by the data layer and the screens under these names.
    public String company = "";
    public String document = "";
    public String item = "";

    public Product product;
    public DocumentItem header;
    public Company client;
    public SalesDocument unit;
}
