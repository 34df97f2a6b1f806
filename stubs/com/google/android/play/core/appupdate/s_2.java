// Stand-in for Play Core's shortened class s_2 in appupdate: i() gives the store's install label
// that the main screen shows. No store is on this machine, so the label is empty.
package com.google.android.play.core.appupdate;

public final class s_2 {
    private s_2() {
    }

    public static String i() {
        return "";
    }
}
