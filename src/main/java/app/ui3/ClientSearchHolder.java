package app.ui3;

import app.ui.ReportFilter;

/** The client search of a report: the typed text goes into the report's filter. */
public final class ClientSearchHolder {
    public ReportFilter report;
}
