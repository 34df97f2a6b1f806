package app.db;

import app.ui2.DateValue;

/**
 * Plain holder. Every field keeps its Java default, so quantities and source start null.
 */
public final class StockMovement {
    public long movementId;
    public long productId;
    public long createdAt;
    public DateValue quantities;
    public Company source;
    public double unitCost;
}
