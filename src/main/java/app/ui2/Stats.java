package app.ui2;

/**
 * Count and total start at zero. updatedAt stays 0 until a caller sets it.
 */
public final class Stats {
    public long count = 0L;
    public double total = 0.0;
    public long updatedAt;
    // An order or document item as the stock movements compare it.
    public long itemId;
    public long productId;
    public double amount;
}
