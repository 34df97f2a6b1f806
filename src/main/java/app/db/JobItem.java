/*
 * Holds one item of a queued sync job, linked to its job by jobId. Its string fields, including
 * the extra ones, start empty.
 */
package app.db;

/**
 * One item of a queued sync job (jobs_itens).
 */
public class JobItem {
    public String action = "";
    public String desc = "";
    public String extra = "";
    public String extra1 = "";
    public String extra2 = "";
    public String extra3 = "";
    public String extraWeb = "";
    public long id;
    public long jobId;
    public String msgStatus = "";
    public long qTime;
    public Object target;
    public long userId;
}
