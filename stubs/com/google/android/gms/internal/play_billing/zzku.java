// Stand-in for Play Billing's shortened client info message that tags every log event.
package com.google.android.gms.internal.play_billing;

public final class zzku {
}
