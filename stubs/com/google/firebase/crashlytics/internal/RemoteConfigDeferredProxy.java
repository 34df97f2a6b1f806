// Stand-in for Crashlytics' proxy to remote configuration: once the configuration's provider is
// available, the listener gets it.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public final class RemoteConfigDeferredProxy {
    private RemoteConfigDeferredProxy() {
    }

    public static void a(CrashlyticsRemoteConfigListener listener, Provider provider) {
        listener.onRemoteConfigAvailable(provider.get());
    }
}
