// Stand-in for Play Billing's shortened future callback: a failure (zza) or a value (zzb).
package com.google.android.gms.internal.play_billing;

public interface zzej {
    void zza(Throwable error);

    void zzb(Object value);
}
