/*
 * Formats floats with grouped thousands and a fixed number of decimals chosen at construction.
 */
package formatter;

import java.text.DecimalFormat;

public final class DecimalValueFormatter implements ValueFormatter {
    public final DecimalFormat format;

    public DecimalValueFormatter(int i) {
        StringBuffer stringBuffer = new StringBuffer();
        // The loop adds one zero per decimal, with a point before the first: 2 gives ".00" and the
        // pattern "###,###,###,##0.00", while 0 gives no fractional part.
        for (int i2 = 0; i2 < i; i2++) {
            if (i2 == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        this.format = new DecimalFormat("###,###,###,##0" + stringBuffer.toString());
    }

    @Override // formatter.ValueFormatter
    public final String getFormattedValue(float f) {
        return this.format.format((double) f);
    }
}
