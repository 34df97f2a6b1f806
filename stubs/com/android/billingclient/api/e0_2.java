// Stand-in for Play Billing's shortened billing logger interface: it receives the client's
// result (x), broadcast (y) and timing (z) events.
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzlq;

public interface e0_2 {
    void x(zzjz event);

    void y(zzkd event);

    void z(zzlq event);
}
