/*
 * Plain holder for one order line, with public fields and no behaviour. Every value, from quantity
 * and prices to discount, commission, cost, profit, freight and insurance amounts, is set and read
 * directly by other code.
 */
package app.db;

public final class OrderItem {
    // Read and written by the data layer and the screens under these names.
    public double commissionBase;
    public double commissionPercent;
    /**
     * commissionType and costType are stored as doubles, not as strings or enums.
     */
    public double commissionType;
    public double commissionValue;
    public double costType;
    public double costValue;
    public double discountPercent;
    public double discountValue;
    public double finalValue;
    public double flexValue;
    public double freightValue;
    public double generalDiscountPercent;
    public double generalDiscountValue;
    public double generalSurchargeValue;
    public double grossValue;
    public double insuranceValue;
    public String internalNotes = "";
    public String notes = "";
    public long orderId;
    public String position = "";
    public long priceTableId;
    public String product = "";
    public long productId;
    public double profitPercent;
    public double profitValue;
    public double quantity;
    public double salePrice;
    public double surchargeValue;
    public double totalValue;
    public double unitCost;
    public double unitFlexValue;
    public double unitValue;
    public long userId;

    // Read and written by the data layer and the screens under these names.
    public String header = "";
    public long itemId;
    public String material = "";
    public long materialId;
    public String produto = "";

    /**
     * description and code have no initialiser, so they are null until assigned, unlike the
     * strings above that start empty.
     */
    public String description;
    public String code;
    /**
     * Typed as Product, so it holds a product object and not a text value.
     */
    public Product unit;

    public double taxRate;
    public double unitPrice;
    public double stock;
    public double discountRate;

    public double weight;
    public double total;

    public long id;

    public double minPrice;
    public double maxPrice;
}
