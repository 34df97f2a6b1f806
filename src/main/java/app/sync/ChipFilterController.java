package app.sync;

/**
 * Holds the state that several callers hand around under this name: kind 0 is a job row of the
 * transmission list (title, subtitle, detail, icon, job and its order) or the state of a
 * publish run (context, session, api client, result code or status and message); a chip style
 * carries its text colour.
 */
public final class ChipFilterController {
    public final int kind;
    public Object title;
    public Object subtitle;
    public Object detail;
    public int iconRes;
    public Object job;
    public Object order;
    public int textColor;
    public Object tag;
    public Object context;
    public Object session;
    public Object api;
    public int resultCode;
    public int status;
    public Object message;

    public ChipFilterController(int kind) {
        this.kind = kind;
    }
}
