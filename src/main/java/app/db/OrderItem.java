package app.db;

/**
 * Plain holder; numbers start at zero, references null.
 */
public final class OrderItem {
    public String description;
    public String code;
    public Product unit;

    public double taxRate;
    public double unitPrice;
    public double stock;
    public double discountRate;

    public double weight;
    public double total;

    public long id;

    public double minPrice;
    public double maxPrice;
}
