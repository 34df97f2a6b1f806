// Stand-in for AndroidX MediaBrowserServiceCompat's connection records: mConnections maps each
// client binder to its ConnectionRecord; a record holds its service and its callbacks, whose
// mCallbacks is the client's Messenger.
package androidx.media;

import android.os.IBinder;
import android.util.ArrayMap;

public class MediaBrowserServiceCompat {
    public final ArrayMap<IBinder, ConnectionRecord> mConnections = new ArrayMap<>();

    public static final class ServiceCallbacksCompat {
        public Object mCallbacks;
    }

    /** A connected client of a media browser service. */
    public static class ConnectionRecord {
        public final ServiceCallbacksCompat callbacks;
        public final MediaBrowserServiceCompat service;

        public ConnectionRecord(MediaBrowserServiceCompat service, ServiceCallbacksCompat callbacks) {
            this.service = service;
            this.callbacks = callbacks;
        }
    }
}
