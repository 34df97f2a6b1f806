// Stand-in for Crashlytics' listener of remote configuration.
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsRemoteConfigListener {
    void onRemoteConfigAvailable(Object config);
}
