package app.factory;

import app.digest.DigestHolder;
import app.ui2.PdfShareUtils;

/**
 * Shared by several callers under this name; kind picks the role. Kind 6 makes the digest
 * containers of the cache-key generator's pool, kind 13 writes the values of the ABC curve as
 * percentages, and kind 16 is a row of the exchange card.
 */
public final class RowHolder implements v3.a_2, formatter.ValueFormatter {
    public final int kind;

    public RowHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a() {
        return new DigestHolder();
    }

    @Override
    public String getFormattedValue(float value) {
        return PdfShareUtils.formatDecimal(value) + "%";
    }
}
