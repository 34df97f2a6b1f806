/*
 * Keeps the jobs screen in step with its adapter. On each change it stores the checked-job count
 * in the activity and posts task 25 to the UI thread.
 */
package app.sync;

import android.database.DataSetObserver;

import app.report.TaskRunnable;
import app.ui.JobCartListAdapter;

import com.lannotro.vendas.sync.ProtoJobsActivity;

public final class JobsObserver extends android.database.DataSetObserver {

	public final ProtoJobsActivity activity;
	public final JobCartListAdapter adapter;

	public JobsObserver(ProtoJobsActivity activity, JobCartListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		JobCartListAdapter adapter = this.adapter;
		int size = adapter.getCheckedJobIds().size();
		ProtoJobsActivity activity = this.activity;
		activity.pendingCount = size;
		if (size >= 0)
			activity.runOnUiThread(new TaskRunnable(activity, 25));
		// 8 is View.GONE and 0 is View.VISIBLE, so the empty view shows only when the adapter has
		// no rows.
		activity.emptyView.setVisibility(adapter.getCount() != 0 ? 8 : 0);
	}

	@Override
	public final void onInvalidated() {
	}
}
