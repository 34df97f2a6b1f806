package app.db;

/**
 * Formas de pagamento
 */
public final class PaymentEntry {
    // Read and written by the data layer and the screens under these names.
    public String code = "";
    public int crypto;
    public String currencyCode = "";
    public String currencyName = "";
    public String enabled = "";
    public String order = "";
    public String rate = "";
    public int sortOrder;
    public String symbol = "";

	public String name;
	public String type;
	public double value=0;
	public boolean active = false;

	/**
	 * qtd is stored in quantity; id and status keep 0 and active stays false.
	 */
	public PaymentEntry(String name, String type, double value, int qtd) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.quantity = qtd;
	}

	public long id;
	public int quantity = 0;
    public int status = 0;
    public PaymentEntry(){}
}
