/*
 * Plain data holder for a contact with ids, name, email, status, amount and an active flag.
 */
package app.adapter;

public final class ContactRecord {
	public long id;
	public long code;
	public String name;
	public String email;
	public String status;
	public double amount;
	public Boolean active;
}
