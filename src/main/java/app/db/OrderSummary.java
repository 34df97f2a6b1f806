package app.db;

import java.util.ArrayList;

/**
 * title and total start empty; the items list is created once and never replaced.
 */
final public class OrderSummary {
	public String title = "";
	public double total = 0;
	public final ArrayList items = new ArrayList();
}
