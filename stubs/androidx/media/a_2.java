// Stand-in for AndroidX MediaBrowserServiceCompat's connection record under its shortened name: a
// connected client (b, whose d is its Messenger) of a media browser service (d, whose d maps each
// client binder to its record).
package androidx.media;

import android.os.IBinder;
import android.util.ArrayMap;

public class a_2 {
    public static final class Callbacks {
        public Object d;
    }

    public static final class Service {
        public final ArrayMap<IBinder, a_2> d = new ArrayMap<>();
    }

    public final Callbacks b;
    public final Service d;

    public a_2(Service service, Callbacks callbacks) {
        this.d = service;
        this.b = callbacks;
    }
}
