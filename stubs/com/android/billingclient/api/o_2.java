// Stand-in for Play Billing's shortened QueryProductDetailsParams: the list of products (a).
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzco;

public final class o_2 {
    public zzco a;
}
