package app.db;

/**
 * All numeric fields are boxed and start null. Unboxing one before it is assigned throws
 * NullPointerException.
 */
public final class Discount {
    // Read and written by the data layer and the screens under these names.
    public long discountId;
    public String discountName = "";
    public String rate = "";
    public double value;

    public Product item;
    public Double minPercent;
    public Double maxPercent;
    public Double fixedValue;
    public Double extraPercent;
    public Double basePercent;
    public String label;
}
