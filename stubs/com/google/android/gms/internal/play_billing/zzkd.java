// Stand-in for one of Play Billing's shortened log event messages; the stand-in client sends none.
package com.google.android.gms.internal.play_billing;

public final class zzkd {
}
