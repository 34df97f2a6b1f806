/*
 * Checks file names for a directory listing by handing each one to one of two static predicates,
 * chosen by the mode fixed at construction.
 */
package app.reports;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final int mode;

    public ReportFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Mode 0 selects the first predicate, and every other value, negatives included, selects
        // the second.
        switch (mode) {
            case 0:
                return CrashlyticsReportPersistence.a(dir, name);
            default:
                return CrashlyticsReportPersistence.b(dir, name);
        }
    }
}
