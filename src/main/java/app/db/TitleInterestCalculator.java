/*
 * For a settlement's linked order, takes divide2 of commissionValue and totalValue, multiplies it
 * by amountPaid minus computeTotal(), rounds with round(2, …), and memoizes the result in
 * cachedValue.
 */
package app.db;

import app.ui2.DateValue;

import java.math.BigDecimal;

public final class TitleInterestCalculator {
    // Read and written by the data layer and the screens under these names.
    public String settlement = "";

	public Double cachedValue;
	public Settlement titulo;
	public double interest;

	public final double computeBalanceInterest() {
		if (this.cachedValue != null) {
			return this.cachedValue.doubleValue();
		} else {
			SalesOrder contaFinanceira = this.titulo.salesOrder;
			// With no order, or a commission of zero or less, it returns 0.0 without caching, so
			// these cases are rechecked on every call.
			if (contaFinanceira == null) {
				return 0.0;
			} else if (contaFinanceira.commissionValue <= 0.0) {
				return 0.0;
			} else {
				SalesOrder condicao = this.titulo.salesOrder;
				this.interest = DateValue.divide2(condicao.commissionValue, condicao.totalValue, 10);
				DateValue Valorcondpoargamento = DateValue.zeroAmount();
				Valorcondpoargamento.addAmounts(this.titulo.amountPaid);
				Valorcondpoargamento.subtractAll(this.titulo.computeTotal());

				double valor = ((BigDecimal) Valorcondpoargamento.value).doubleValue();
				this.cachedValue = DateValue.round(2, DateValue.multiply2(this.interest, valor));
				return this.cachedValue.doubleValue();
			}
		}
	}
}
