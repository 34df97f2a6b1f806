package app.db;

/**
 * A ledger entry as the finance lists show it.
 */
public class Entry2 {
    public String CACHE = "";
    public long account;
    public long accountId;
    public String category = "";
    public long categoryId;
    public long parentAccount;
    public long valor;
}
