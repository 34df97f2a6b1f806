/*
 * Holds the fields of one stock movement and has no behavior. Numbers start at zero and strings at
 * "", while quantities and source stay null until the data layer sets them.
 */
package app.db;

import app.ui2.DateValue;

public final class StockMovement {
    // Read and written by the data layer and the screens under these names.
    public double balance;
    public String client = "";
    public long companyId;
    public String description = "";
    public String direction = "";
    public long documentId;
    public long lotId;
    public long materialId;
    public int movementType;
    public String note = "";
    public long orderId;
    public String origin = "";
    public double quantity;
    public double stockBalance;
    public double value;

    public long movementId;
    public long productId;
    public long createdAt;
    public DateValue quantities;
    public Company source;
    public double unitCost;
}
