/*
 * Mutable record with public fields; new instances start with status "N" and a non-null note.
 */
package app.adapter;

public final class SaleRecord {
    public UpdateStatus detail;
    public String note;
    public String status;
    public String label;
    public SyncType parent;

    public SaleRecord() {
        this.status = "N";
        this.note = "";
    }

}
