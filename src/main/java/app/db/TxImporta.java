package app.db;

/**
 * A queued catalogue import to the site (tx_importa) and its progress.
 */
public class TxImporta {
    public String detail = "";
    public long endTime;
    public String hint = "";
    public String message = "";
    public BusCategoriesHelper payload;
    public int progress;
    public String startTime = "";
    public int state;
}
