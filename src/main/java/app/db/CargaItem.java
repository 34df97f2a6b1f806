package app.db;

/**
 * A product line of a load summary: the quantity of one product over the load's orders.
 */
public class CargaItem {
    public long cargaId;
    public String cargaSid = "";
    public String description = "";
    public long id;
    public String instructions = "";
    public long orderId;
    public int position;
    public double quantity;
    public String reference = "";
    public String rev = "";
    public String sid = "";
    public String unitId = "";
}
