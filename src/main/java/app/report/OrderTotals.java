/*
 * Mutable running totals for amount, discount and tax, each starting at zero, plus an item list.
 */
package app.report;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class OrderTotals {

	public BigDecimal totalAmount = BigDecimal.ZERO;
	public BigDecimal totalDiscount = BigDecimal.ZERO;
	public BigDecimal totalTax = BigDecimal.ZERO;
	public final ArrayList items = new ArrayList();
	
}
