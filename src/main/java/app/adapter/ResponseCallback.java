/*
 * Callback that hands one ReportFilter to the implementer as its response.
 */
package app.adapter;

import app.ui.ReportFilter;

public interface ResponseCallback {
    void onResponse(ReportFilter liquidosNegativos);
}
