/*
 * Holds a product's pricing, stock limits and display data, with a helper that builds a display
 * label from the name or the id.
 */
package app.db;

import app.ui2.DateValue;

public final class ProductItem {

	public long id;
	public Company group;
	public String name;
	public double price;
	public double costPrice;
	public double taxRate;
	public double discountRate;
	public double weight;
	public double volume;
	public double commission;
	public double extraCost;
	public String code;
	public String description;
	public String unit;
	public double margin;
	public double stockQty;
	public double minQty;
	public double maxQty;
	public long updatedAt;
	public long version;
	public DateValue units;
	public String imageUrl;




	/** Nome, ou o id quando o nome esta vazio */
	public final String getDisplayName() {
		String label = this.name;
		if (label == null) {
			return "";
		}
		// A null name gives "", while an empty name falls back to the id, so id 42 gives "42".
		if (label.isEmpty()) {
			label = String.valueOf(this.id);
		}
		return label;
	}
}
