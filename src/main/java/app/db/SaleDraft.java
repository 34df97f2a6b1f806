/*
 * Holds the values of a sale draft and fills most of them from a Product through copyFrom.
 */
package app.db;

public final class SaleDraft {
    // Read and written by the data layer and the screens under these names.
    public String code = "";
    public String extra = "";
    public String label = "";
    public OrderItem2 lastOrderItem;
    public double lastPrice;
    public String notes = "";
    public String timestamp = "";
    public String title = "";

    public long saleId = 0L;
    public OrderItem2 customer;
    public String clientName = "";
    public long clientId = 0L;
    public String clientPhone = "";
    public double totalValue = 0.0;
    public double discountValue = 0.0;
    public String sellerName = "";
    public String paymentName = "";
    public double taxValue = 0.0;
    public double freightValue = 0.0;
    public double insuranceValue = 0.0;
    public double otherValue = 0.0;
    public double netValue = 0.0;
    public long createdAt = 0L;
    public boolean paid = false;
    public String note = "";
    public String clientDocument = "";
    public double grossValue = 0.0;

    // Copies the product's fields onto this draft.
    public final void copyFrom(Product p) {
        // Each product field goes to a differently named field, such as localId into clientId,
        // reference into clientDocument and fiscalCode into sellerName. customer, discountValue,
        // grossValue and the first block of fields are not touched.
        this.saleId = p.productId;
        this.clientId = p.localId;
        this.clientName = p.description;
        this.clientDocument = p.reference;
        this.clientPhone = p.supplierReference;
        this.totalValue = p.salePrice;
        this.sellerName = p.fiscalCode;
        this.paymentName = p.unitId;
        this.taxValue = p.realStock;
        this.freightValue = p.quantity;
        this.insuranceValue = p.unitPrice;
        this.createdAt = p.updatedAt;
        this.note = p.technicalData;
        this.otherValue = p.costPrice;
        this.netValue = p.commissionPercent;
        // paid takes the product's isSold() result.
        this.paid = p.isSold();
        p.unitName.equals("S");
    }
}
