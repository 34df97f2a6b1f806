/*
 * Plain data record with no behaviour; the data layer and screens set and read its fields
 * directly.
 */
package app.db;

public final class SalesRepSummary {
    // Read and written by the data layer and the screens under these names.
    public String description = "";
    public long id;
    public long itemCount;
    public String order = "";
    public String revision = "";
    public String sidCarga = "";
    public String text = "";
    public long userId;

    public String active;
    public String code;
    public int count;
    public long groupId;
    public String name;
    public long salesRepId;
    public String notes;
    public String visible;
    public int priority;

    /**
     * Starts the ids, count and priority at 0, text fields empty, and active and visible at "S".
     */
    public SalesRepSummary() {
        this.salesRepId = 0L;
        this.groupId = 0L;
        this.name = "";
        this.count = 0;
        this.active = "S";
        this.visible = "S";
        this.code = "";
        this.notes = "";
        this.priority = 0;
    }
}
