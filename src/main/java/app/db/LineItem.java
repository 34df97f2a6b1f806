package app.db;

/**
 * Pairs a product with an amount; product starts null until assigned.
 */
public final class LineItem {
    // Read and written by the data layer and the screens under these names.
    public String category = "";
    public double total;

    public Category product;
    public double amount;
}
