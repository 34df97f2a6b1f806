// Stand-in for Play Billing's shortened response holder, which the app also uses for its own HTTP
// answers: the status code (b) and the body text (c).
package com.android.billingclient.api;

public final class g_2 {
    public int b;
    public String c;
}
