package app.db;

/**
 * All numeric fields are boxed and start null. Unboxing one before it is assigned throws
 * NullPointerException.
 */
public final class Discount {
    public Product item;
    public Double minPercent;
    public Double maxPercent;
    public Double fixedValue;
    public Double extraPercent;
    public Double basePercent;
    public String label;
}
