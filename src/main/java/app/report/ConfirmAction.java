package app.report;

import java.util.Collections;

import app.adapter.ValueCallback;

/**
 * The "transmit?" confirmation of an order cancel. Kind 0 (TaskRunner kind 5, after
 * ProductEditTask cancelled an order): a yes sends the cancel job whose id the TaskRunner holds in
 * value to the site sync, as TransmitAction does for the jobs screen. A job id of 0 (no job was
 * written) is dropped by addAllIds, so nothing is sent.
 */
public final class ConfirmAction implements ValueCallback {
    public final int kind;
    public final Object target;

    public ConfirmAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValue(Object value) {
        switch (kind) {
            default: {
                long jobId = ((TaskRunner) target).value;
                SyncJobList jobs = SyncJobList.createJobList();
                jobs.addAllIds(Collections.singletonList(Long.valueOf(jobId)));
                jobs.enqueueIfPending();
                return;
            }
        }
    }
}
