// Stand-in for the ads library's shortened logger: errors go to the Android log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcaa {
    private zzcaa() {
    }

    public static void zzh(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
