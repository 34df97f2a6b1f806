/*
 * A plain record of public, mutable fields for an order that carries route, visit, schedule and
 * sale data. Every string starts empty and every number at zero, and each date-like field gets its
 * own DateValue, so a new record can be read without null checks. The only behaviour is two
 * checks: one for whether a location was set, and one for whether the origin code marks a
 * boundary.
 */
package app.db;

import app.ui2.DateValue;

public final class OrderRecord {
    public long companyId;
    public DateValue completedAt = new DateValue(2);
    public String contactInfo = "";
    public DateValue date = new DateValue(2);
    public String description = "";
    public String instructions = "";
    public double latitude;
    public double longitude;
    public long orderId;
    public String origin = "";
    public DateValue registeredAt = new DateValue(2);
    public String revision = "";
    public long routeId;
    public DateValue scheduledAt = new DateValue(2);
    public int sequence;
    public String sidAg = "";
    public String sidAt = "";
    public String sidRoute = "";
    public String sidRouteItem = "";
    public String title = "";
    public String type = "";
    public long userId;
    public String visited = "";

    public long id;
    public long clientId;
    public long priceTableId;
    public String code;
    public String sellerName;
    public double totalValue;
    public double discount;
    public String status;
    public long startTime;
    public long endTime;
    public int quantity;
    public String remarks;
    public DateValue itemsA;
    public DateValue itemsB;
    public DateValue payments;
    public String client;
    public String seller;
    public String carrier;
    public String route;
    public String notes;
    public String reference;
    public int version;

    /**
     * Field initializers above run before this body, so both field groups are filled by the time
     * the constructor returns. Callers then overwrite only the fields they load.
     */
    public OrderRecord() {
        this.id = 0L;
        this.clientId = 0L;
        this.priceTableId = 0L;
        this.code = "";
        this.sellerName = "";
        this.totalValue = 0.0;
        this.discount = 0.0;
        this.status = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.quantity = 0;
        this.remarks = "";
        this.itemsA = new DateValue(2);
        this.itemsB = new DateValue(2);
        // Unlike the other date-like fields, which each get new DateValue(2), payments starts from
        // DateValue.empty().
        this.payments = DateValue.empty();
        this.client = "";
        this.seller = "";
        this.carrier = "";
        this.route = "";
        this.notes = "";
        this.reference = "";
    }

    /**
     * Exact comparison with 0.0: any nonzero latitude or longitude, negative included, counts as
     * having a location.
     */
    public final boolean hasValue() {
        return this.latitude != 0.0 || this.longitude != 0.0;
    }

    /**
     * Only the exact codes "INI" and "FIM" match, so case and surrounding spaces matter. A null
     * origin would throw.
     */
    public final boolean isBoundaryStatus() {
        return this.origin.equals("INI") || this.origin.equals("FIM");
    }
}
