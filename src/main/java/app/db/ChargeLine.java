package app.db;

public final class ChargeLine {
	public long id;
	public Company owner;
	public long sequence;
	/**
	 * total is a boxed Double and starts null, unlike the primitive fields.
	 */
	public Double total;
}
