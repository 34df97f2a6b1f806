package app.print;

import app.ui2.PdfShareUtils;

/**
 * A number on a printed receipt, with the given decimals, or with up to five when decimals is
 * negative.
 */
public class AmountLine extends Celula {
    public AmountLine(int position, double value, int alignment, int decimals, String fieldKey) {
        super(position, alignment, 0, decimals < 0 ? PdfShareUtils.formatWithPattern("0.#####", value) : PdfShareUtils.formatNumber(decimals, value), fieldKey);
    }
}
