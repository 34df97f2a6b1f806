// Stand-in for Firebase's datatransport ClientHealthMetricsStore: counts of dropped log events.
package com.google.android.datatransport.runtime.scheduling.persistence;

import java.util.Map;

public interface ClientHealthMetricsStore {
    /** The number of dropped events by log source. */
    Map<String, Long> loadClientMetrics();

    void resetClientMetrics();
}
