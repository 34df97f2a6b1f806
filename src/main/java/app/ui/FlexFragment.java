/*
 * Loads a flex entry's data with a MultiPurposeTask started using code 9. onCreateView reads the
 * "idflex" argument, finds the list and starts the task. onStop cancels the task, and onStart
 * starts a replacement only if the current one was cancelled. On first show the order is
 * onCreateView, which starts the task, then onStart, which skips because nothing is cancelled.
 * After onStop and a return, onStart starts a fresh task.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannotro.vendas.R;

import app.db.Installment2;
import app.report.MultiPurposeTask;

public class FlexFragment extends Fragment {

    /**
     * Stays 0 unless the "idflex" argument is present.
     */
    public long idFlex = 0;
    public MultiPurposeTask loadTask;
    public Installment2 flexes;
    public ExpandableListView list;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flex, container, false);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null && args.containsKey("idflex")) {
            idFlex = args.getLong("idflex", 0);
        }
        list = (ExpandableListView) view.findViewById(R.id.lvFlex);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
        TextView sendProgressMsg = (TextView) view.findViewById(R.id.msg_progress);
        loadTask = new MultiPurposeTask(this, 9);
        loadTask.execute();
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The isCancelled check keeps the first onStart from starting a second task next to the
        // one from onCreateView.
        if (loadTask != null && loadTask.isCancelled()) {
            loadTask = new MultiPurposeTask(this, 9);
            loadTask.execute();
        }
    }

    @Override
    public final void onStop() {
        if (loadTask != null) {
            // cancel(true) lets the running work be interrupted. The next start or view creation
            // starts a fresh task.
            loadTask.cancel(true);
        }
        super.onStop();
    }
}
