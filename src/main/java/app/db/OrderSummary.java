package app.db;

import java.util.ArrayList;

/**
 * title and total start empty; the items list is created once and never replaced.
 */
final public class OrderSummary {
    // Read and written by the data layer and the screens under these names.
    public String description = "";
    public double price;
    public long productId;
    public String selected = "";

	public String title = "";
	public double total = 0;
	public final ArrayList items = new ArrayList();
}
