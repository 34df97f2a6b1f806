// Stand-in for Crashlytics' StaticSessionData: facts about the app and device for a session.
package com.google.firebase.crashlytics.internal.model;

public final class StaticSessionData {
    public final String appIdentifier;
    public final String osVersion;

    public StaticSessionData(String appIdentifier, String osVersion) {
        this.appIdentifier = appIdentifier;
        this.osVersion = osVersion;
    }
}
