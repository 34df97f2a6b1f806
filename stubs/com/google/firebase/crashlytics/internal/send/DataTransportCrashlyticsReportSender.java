// Stand-in for Crashlytics' DataTransportCrashlyticsReportSender: a report's bytes for sending.
package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.nio.charset.StandardCharsets;

public final class DataTransportCrashlyticsReportSender {
    private DataTransportCrashlyticsReportSender() {
    }

    public static byte[] a(CrashlyticsReport report) {
        return report.toJson().getBytes(StandardCharsets.UTF_8);
    }
}
