// Stand-in for Crashlytics' report files: which files in a session folder are events (a: done
// events, b: all events) and how report files sort (c: newest first, d: by name).
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public final class CrashlyticsReportPersistence {
    private static final String EVENT_PREFIX = "event";
    private static final String PENDING_SUFFIX = "_";

    private CrashlyticsReportPersistence() {
    }

    public static boolean a(File dir, String name) {
        return name.startsWith(EVENT_PREFIX) && !name.endsWith(PENDING_SUFFIX);
    }

    public static boolean b(File dir, String name) {
        return name.startsWith(EVENT_PREFIX);
    }

    public static int c(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }

    public static int d(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
