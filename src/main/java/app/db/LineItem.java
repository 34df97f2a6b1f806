package app.db;

/**
 * Pairs a product with an amount; product starts null until assigned.
 */
public final class LineItem {
    public Category product;
    public double amount;
}
