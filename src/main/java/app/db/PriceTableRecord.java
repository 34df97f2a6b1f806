package app.db;

/**
 * A price table given to a seller (tabprecos_vend).
 */
public class PriceTableRecord {
    public int columnOne;
    public int columnThree;
    public int columnTwo;
    public long installId;
    public long localId;
    public long priceTableId;
    public int priceTableWebId;
    public int progress;
    public String revision = "";
    public long sellerId;
    public int sellerWebId;
    public String sessionKey = "";
    public String syncCode = "";
    public String syncLabel = "";
    public long tableId;
    public String transmitMessage = "";
    public String transmitted = "";
    public long userLocalId;
    public int webId;
}
