/*
 * Holds a label with two DateValue bounds, from and to.
 */
package app.ui3;

import app.ui2.DateValue;

public final class ProductSummary {

	public DateValue valueFrom;
	public DateValue valueTo;
	public String label;
}
