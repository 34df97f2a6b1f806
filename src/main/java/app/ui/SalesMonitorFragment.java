/*
 * Inflates the site sales monitor layout, wires the today, 7-day and 30-day radio buttons to one
 * shared CheckedChangeDispatcher and exposes the list, progress and message views in public
 * fields. Before returning the view it calls the dispatcher for the today button as checked, so a
 * period is handled without user input.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.CheckedChangeDispatcher;

import com.lannotro.vendas.R;

public class SalesMonitorFragment extends Fragment {


    /**
     * Code 16 selects the dispatcher's branch; one instance serves all three radio buttons.
     */
    public final CheckedChangeDispatcher periodListener = new CheckedChangeDispatcher(this, 16);
    public ExpandableListView expandableList;
    public RadioButton todayRadio, sevenDaysRadio;
    public TextView messageText;
    public ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monit_vendas_site, container, false);

        this.todayRadio = view.findViewById(R.id.rbHoje);
        CheckedChangeDispatcher listener = this.periodListener;
        this.todayRadio.setOnCheckedChangeListener(listener);
        this.sevenDaysRadio = view.findViewById(R.id.rb7dias);
        this.sevenDaysRadio.setOnCheckedChangeListener(listener);
        ((RadioButton) view.findViewById(R.id.rb30dias)).setOnCheckedChangeListener(listener);
        this.expandableList = view.findViewById(R.id.lvMonitExpand);
        this.progressBar = view.findViewById(R.id.progress);
        this.messageText = view.findViewById(R.id.msg_progress);
        // Called directly so the today period is handled when the view is first created.
        listener.onCheckedChanged(todayRadio, true);
        return view;

    }

}
