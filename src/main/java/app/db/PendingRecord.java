/*
 * Record with text, id and counter fields, offering two constructors with different starting
 * states.
 */
package app.db;

import android.text.TextUtils;

public final class PendingRecord {
    // Read and written by the data layer and the screens under these names.
    public String accessId = "";
    public String chave = "";
    public String classification = "";
    public String description = "";
    public String identifier = "";
    public long itemId;
    public String key = "";
    public int number;
    public long profileId;
    public int progress;
    public String remarks = "";
    public String statusMessage = "";
    public long timestamp;
    public String transmittedWebMessage = "";
    public double value;

    public long localId;
    public int attempts;
    public String title;
    public String body;
    public int sendState;
    public String subject;
    public String recipient;
    public String flag;
    public long sentAt;
    public long createdAt;
    public int retryCount;
    public String kind;
    public String detail;
    public String extra;

    /**
     * Sets title through extra to "". The fields with initializers get "" in both constructors.
     */
    public PendingRecord() {
        createdAt = 0;
        attempts = 0;
        title = "";
        body = "";
        subject = "";
        recipient = "";
        flag = "";
        sentAt = 0;
        kind = "";
        detail = "";
        extra = "";
    }

    /**
     * TextUtils.equals accepts null, so a record built with the int constructor, where flag is
     * null, reports false.
     */
    public final boolean isSent() {
        return TextUtils.equals( this.flag, "S");}

    // leaves every field at its Java default
    public PendingRecord(int ignored) {}
}
