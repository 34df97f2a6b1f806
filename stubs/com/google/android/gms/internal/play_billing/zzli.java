// Stand-in for the builder of Play Billing's shortened log record (zzlk).
package com.google.android.gms.internal.play_billing;

public final class zzli {
    private final zzlk record = new zzlk();

    public zzli zzo(zzku clientInfo) {
        this.record.clientInfo = clientInfo;
        return this;
    }

    public zzli zza(zzjz event) {
        this.record.event = event;
        return this;
    }

    public zzli zzm(zzkd event) {
        this.record.event = event;
        return this;
    }

    public zzli zzp(zzlq event) {
        this.record.event = event;
        return this;
    }

    public Object zzf() {
        return this.record;
    }
}
