/*
 * Holds one send list row. Flags such as withPrice, withStock, withImages and showStock are
 * strings, not booleans, and every string field starts empty.
 */
package app.db;

/**
 * A send list (listas_envio): what is mailed, to whom and how.
 */
public class MailingList {
    public String attachmentPath = "";
    public String body = "";
    public String description = "";
    public long id;
    public String listType = "";
    public String ordering = "";
    public long priceTableId;
    public String reportTemplate = "";
    public String sendType = "";
    public String showStock = "";
    public String signature = "";
    public int sortOrder;
    public String subject = "";
    public long userId;
    public String withImages = "";
    public String withPrice = "";
    public String withStock = "";
}
