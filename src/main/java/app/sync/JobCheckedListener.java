package app.sync;

import android.widget.CompoundButton;

import app.db.Job;
import app.ui.JobCartListAdapter;

/**
 * The transmit box of a job row: a checked box marks the job (chequed 1), an unchecked one clears
 * it (0).
 */
public final class JobCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final JobCartListAdapter adapter;
    public final ChipFilterController row;

    public JobCheckedListener(int kind, JobCartListAdapter adapter, ChipFilterController row) {
        this.kind = kind;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        Job job = (Job) this.row.job;
        job.version = checked ? 1 : 0;
        this.adapter.setJobChequed(checked ? 1 : 0, job.jobId);
    }
}
