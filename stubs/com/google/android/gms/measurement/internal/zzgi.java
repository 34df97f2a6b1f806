// Stand-in for the measurement library's shortened service: its log (zzaz) has an info (zzd),
// error (zzj) and warning (zzk) channel, each writing to the Android log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public final class zzgi {
    private final Logger log = new Logger();

    public Logger zzaz() {
        return this.log;
    }

    public static final class Logger {
        public Channel zzd() {
            return new Channel(Log.INFO);
        }

        public Channel zzj() {
            return new Channel(Log.ERROR);
        }

        public Channel zzk() {
            return new Channel(Log.WARN);
        }
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void zza(String message) {
            Log.println(this.priority, "FA", message);
        }
    }
}
