// Stand-in for Crashlytics' CrashlyticsReport: one report of a session, as JSON.
package com.google.firebase.crashlytics.internal.model;

public final class CrashlyticsReport {
    private final String json;

    public CrashlyticsReport(String json) {
        this.json = json;
    }

    public String toJson() {
        return this.json;
    }
}
