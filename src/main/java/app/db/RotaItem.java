/*
 * Holds either a route or one of its stops in one class. Route fields such as itemCount,
 * visitedCount and routeSid sit beside stop fields such as companyId, plannedAt and doneAt.
 * Strings start empty, and the three dates start as DateValue(2) objects, so none of them is null
 * before loading.
 */
package app.db;

import app.ui2.DateValue;

/**
 * A route (rotas) or one of its stops (rotas_itens): the customer to visit, when, and whether the visit was made.
 */
public class RotaItem {
    public String active = "";
    public String carrierSid = "";
    public long companyId;
    public String description = "";
    public DateValue doneAt = new DateValue(2);
    public int geofenceRadius;
    /**
     * gpsLat and gpsLng hold the position as doubles, 0 until set.
     */
    public double gpsLat;
    public double gpsLng;
    public long id;
    public String instructions = "";
    public long itemCount;
    public String label = "";
    public int order;
    public long orderId;
    public String origin = "";
    public DateValue plannedAt = new DateValue(2);
    public String quickAccess = "";
    public DateValue registeredAt = new DateValue(2);
    public String requestStartEnd = "";
    public String revision = "";
    public String routeItemSid = "";
    public String routeSid = "";
    public String sellerSid = "";
    public String sidAg = "";
    public String sidAt = "";
    public String sidRota = "";
    public String text = "";
    public String title = "";
    public long userId;
    public String visited = "";
    public long visitedCount;
    public String webId = "";
}
