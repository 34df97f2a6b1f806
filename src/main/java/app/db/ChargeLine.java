package app.db;

public final class ChargeLine {
    // Read and written by the data layer and the screens under these names.
    public double balance;
    public String company = "";
    public long companyId;
    public long userId;

	public long id;
	public Company owner;
	public long sequence;
	/**
	 * total is a boxed Double and starts null, unlike the primitive fields.
	 */
	public Double total;
}
