/*
 * Passes a network request to a job builder, so the job waits for that network.
 */
package jobs;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

/** Job settings. */
public final class JobRequests {
    private JobRequests() {
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }
}
