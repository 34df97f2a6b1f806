package app.db;

/**
 * A queued stock change to send to the site (tx_estoque).
 */
public class TxEstoque {
    public String action = "";
    public int checked;
    public String description = "";
    public long id;
    public long jobId;
    public String kind = "";
    public long materialId;
    public long materialWebId;
    public int mode;
    public String msgStatus = "";
    public Product product;
    public int progress;
    public double quantity;
    public long queueTime;
    public long userId;
}
