package app.print;

import app.ui2.PdfShareUtils;

/** A money amount on a printed receipt, with the currency sign and the given decimals. */
public class CelulaMoeda extends Celula {
    public CelulaMoeda(int position, double value, int alignment, int decimals, String fieldKey) {
        super(position, alignment, 0, PdfShareUtils.formatCurrencyDecimals(decimals, value), fieldKey);
    }
}
