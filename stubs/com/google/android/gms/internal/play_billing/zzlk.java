// Stand-in for Play Billing's shortened log record: the client info and the one event it carries.
package com.google.android.gms.internal.play_billing;

public final class zzlk {
    zzku clientInfo;
    Object event;

    public static zzli zzc() {
        return new zzli();
    }
}
