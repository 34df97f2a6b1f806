/*
 * Immutable label, count and price line whose amount is formatted to two decimals once, at
 * construction; only the printer field stays assignable afterward.
 */
package app.printing;

import com.android.billingclient.api.m_2;

import app.ui2.PdfShareUtils;

public final class PriceItem {
    public final int count;
    public final String formattedAmount;
    public final String label;
    public m_2 printer;

    public PriceItem(String label, int count, double amount) {
        this.label = label;
        this.count = count;
        this.formattedAmount = PdfShareUtils.formatCurrencyDecimals(2, amount);
    }
}
