package app.factory;

import app.digest.DigestHolder;
import app.ui2.PdfShareUtils;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.internal.play_billing.zzlk;

import java.nio.charset.StandardCharsets;

/**
 * Shared by several callers under this name; kind picks the role. Kind 6 makes the digest
 * containers of the cache-key generator's pool, kind 13 writes the values of the ABC curve as
 * percentages, kind 16 is a row of the exchange card, and kind 10 turns a billing log record into
 * the bytes that its transport sends.
 */
public final class RowHolder implements com.bumptech.glide.util.pool.FactoryPools.Factory, formatter.ValueFormatter, Transformer<zzlk, byte[]> {
    public final int kind;

    public RowHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create() {
        return new DigestHolder();
    }

    @Override
    public String getFormattedValue(float value) {
        return PdfShareUtils.formatDecimal(value) + "%";
    }

    @Override
    public byte[] apply(zzlk record) {
        return String.valueOf(record).getBytes(StandardCharsets.UTF_8);
    }
}
