/*
 * Mutable holder for a transfer's timing, progress, state, code and text fields; the constructor
 * sets every string to empty, state to -2 and payload to a new DateValue(2).
 */
package app.db;

import app.ui2.DateValue;

public final class TransferState {
    public long startTime;
    public long endTime;
    public int progress;
    public int state;
    public int code;
    public String message;
    public String extra;
    public String detail;
    public String hint;
    public DateValue payload;

    public TransferState() {
        this.startTime = 0;
        this.endTime = 0;
        this.progress = 0;
        this.state = -2;
        this.message = "";
        this.extra = "";
        this.detail = "";
        this.hint = "";
        this.payload = new DateValue(2);
    }
}
