// Stand-in for the billing library's small timer: it logs how long a named piece of work took.
package com.android.billingclient.api;

import android.os.SystemClock;
import android.util.Log;

public final class PerfTimer {
    private final String name;
    private final long startedAt;

    private PerfTimer(String name) {
        this.name = name;
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public static PerfTimer start(String name) {
        return new PerfTimer(name);
    }

    public void stop() {
        Log.d("PerfTimer", this.name + ": " + (SystemClock.elapsedRealtime() - this.startedAt) + " ms");
    }
}
