/*
 * Holds one stock movement as parsed from a server response by StockSync.importMovements, before
 * it is written locally.
 */
package app.sync;

import app.ui2.DateValue;

public final class StockMovement {
    public long materialId;
    public int movementId;
    public int sign;
    public double quantity;
    public double stock;
    public DateValue date;
    public String note;
}
