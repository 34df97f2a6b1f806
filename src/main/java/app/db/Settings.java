package app.db;

/**
 * Plain holder. ids start at 0 and strings at "", except columnName, which stays null. The int
 * columns start at 0.
 */
public final class Settings {
    // Read and written by the data layer and the screens under these names.
    public long priceTableId;
    public String salesRepName = "";
    public String statusDescription = "";
    public String syncCode = "";

    public long settingId = 0L;
    public long userId = 0L;
    public long deviceId = 0L;
    public int columnOne;
    public int columnTwo;
    public String columnName;
    public int columnThree;
    public int columnFour;
    public long installId = 0L;
    public String serverUrl = "";
    public String token = "";
    public String email = "";
    public String sessionKey = "";
}
