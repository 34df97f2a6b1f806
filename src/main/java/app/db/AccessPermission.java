package app.db;

/**
 * One item of a site access (acessos_site_itens) as the server returns it.
 */
public class AccessPermission {
    public long accessId;
    public long companyId;
    public String description = "";
    public long itemId;
    public String key = "";
    public String syncCode = "";
    public String transmitStatus = "";
    public String value = "";
    public String webRevision = "";
}
