package app.db;

import app.ui2.DateValue;

/**
 * Product record. Which fields are set depends on the constructor used.
 */
public final class Product2 {
    // Read and written by the data layer and the screens under these names.
    public long lotId;

    // Read and written by the data layer and the screens under these names.
    public double amount;
    public String direction = "";
    public long orderId;
    public long partnerId;
    public long secondaryId;
    public String timestamp = "";
    public String type = "";

    public long productId;
    public String name;
    public int unitType;
    public long stockQuantity;
    public long minimumStock;
    public long maximumStock;
    public long lastUpdate;
    public double costValue;
    public double salePrice;
    public DateValue prices;
    public String barcode;
    public String category;
    public String brand;
    public String unit;
    public String image;
    public long groupId;
    public String sku;
    public String description;
    public int status;
    public long reserved;

    /**
     * After this constructor no string field is null, and prices is DateValue(2).
     */
    public Product2() {
        this.productId = 0L;
        this.name = "";
        this.unitType = 0;
        this.stockQuantity = 0L;
        this.minimumStock = 0L;
        this.maximumStock = 0L;
        this.lastUpdate = 0L;
        this.costValue = 0.0;
        this.salePrice = 0.0;
        this.prices = new DateValue(2);
        this.barcode = "";
        this.category = "";
        this.brand = "";
        this.unit = "";
        this.image = "";
        this.groupId = 0L;
        this.sku = "";
        this.description = "";
        this.status = 0;
        this.reserved = 0L;
    }

    // Leaves every field at its Java default.
    public Product2(int unused) {
    }
}
