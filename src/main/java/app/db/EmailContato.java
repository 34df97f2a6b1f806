package app.db;

/**
 * A recipient of a send list (listas_envio_dest): the customer that the list is mailed to, and how
 * the last sending went.
 */
public class EmailContato {
    public long contactId;
    public long companyId;
    public Company company;
    public String sendStatus = "";
    public String sendMessage = "";
    public String sentAt = "";

    /** The address the mail goes to: the customer's e-mail. */
    public String label() {
        return company == null ? "" : company.email;
    }
}
