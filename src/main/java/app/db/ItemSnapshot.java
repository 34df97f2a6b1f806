package app.db;

/**
 * A copy of a product's values as the order item editor holds them.
 */
public class ItemSnapshot {
    public String barcode = "";
    public String category = "";
    public String code = "";
    public double cost;
    public long discount;
    public long localId;
    public String margin = "";
    public double maxPrice;
    public double minPrice;
    public String name = "";
    public String owner = "";
    public String packaging = "";
    public double price;
    public String reference = "";
    public long remoteId;
    public String taxRate = "";
    public double unitPrice;
}
