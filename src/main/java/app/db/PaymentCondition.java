package app.db;

/**
 * A payment condition as the reports and lookups list it.
 */
public class PaymentCondition {
    public String alias = "";
    public String code = "";
    public String description = "";
    public long id;
    public String name = "";
    public long remoteId;
}
