package app.actions;

import java.util.List;

import app.adapter.ValueCallback;
import app.report.SyncJobList;

/**
 * Kind 3, the transmit confirmation of the jobs screen: the selected jobs go to the site sync.
 */
public final class TransmitAction implements ValueCallback {
    public final int kind;
    public final List jobIds;

    public TransmitAction(int kind, List jobIds) {
        this.kind = kind;
        this.jobIds = jobIds;
    }

    @Override
    public final void onValue(Object value) {
        SyncJobList jobs = SyncJobList.createJobList();
        jobs.addAllIds(this.jobIds);
        jobs.enqueueIfPending();
    }
}
