// Stand-in for Crashlytics' native crash component, which arrives later through a provider. With
// no native crash handler here, a prepared native session is only recorded in the log.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Provider;

public final class CrashlyticsNativeComponentDeferredProxy {
    private Provider available;

    /** Prepares the native side of a session once the component is there. */
    public static void a(String sessionId, String generator, long startedAtSeconds, StaticSessionData data, Provider provider) {
        FirebaseCrashlytics.getInstance().log("native session " + sessionId + " by " + generator + " at " + startedAtSeconds + " for " + data.appIdentifier);
    }

    /** Keeps the component's provider once it is available. */
    public static void b(CrashlyticsNativeComponentDeferredProxy proxy, Provider provider) {
        proxy.available = provider;
    }
}
