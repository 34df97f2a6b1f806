package app.db;

/**
 * A product line of a load summary: the quantity of one product over the load's orders.
 */
public class CargaItem {
    public String description = "";
    public double quantity;
    public String reference = "";
    public String unitId = "";
}
