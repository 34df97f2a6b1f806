package app.ui2;

/**
 * Plain holder. Nothing here keeps duration equal to endTime minus startTime, so callers set each
 * field.
 */
public final class TimingRecord {

    public long startTime;

    public long endTime;

    public long duration;

    public long timestamp;

    public String label;

    // The order or document whose stock movements are stamped with this record.
    public String number;

    public long orderId;

    public long documentId;

    public long partnerId;
}
