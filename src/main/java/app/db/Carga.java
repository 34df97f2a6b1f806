package app.db;

/**
 * A load (cargas): orders grouped for one delivery trip.
 */
public class Carga {
    public String active = "";
    public String description = "";
    public long id;
    public int order;
    public String quickAccess = "";
    public String rev = "";
    public String sid = "";
    public long userId;
}
