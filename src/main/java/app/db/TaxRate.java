package app.db;

/**
 * Aliquota de impostos
 */
public final class TaxRate {
	/**
	 * Plain holder; name is null and value is 0 until set.
	 */
	public long id;
	public String name;
	public double value;
}
