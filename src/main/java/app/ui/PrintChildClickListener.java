/*
 * Opens a confirmation dialog for the tapped child order. OK hands a one-order list to
 * BloquearListener with code 24 and the SalesMonitorFragment that hosts the owning task.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import app.db.SalesOrder;
import app.report.AsyncWorkTask;
import app.report.BloquearListener;
import app.search.OrderListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the user to confirm Bluetooth printing of the clicked order.
 */
public final class PrintChildClickListener implements ExpandableListView.OnChildClickListener {

    /**
     * Its host is cast to SalesMonitorFragment, and that fragment's activity shows the dialog.
     */
    public final AsyncWorkTask owner;
    public final BaseExpandableListAdapter adapter;

    public PrintChildClickListener(AsyncWorkTask owner, OrderListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final AsyncWorkTask owner = this.owner;
        SalesOrder order = (SalesOrder) adapter.getChild(groupPosition, childPosition);
        // The single clicked order is wrapped in a one-element ArrayList for BloquearListener.
        ArrayList<SalesOrder> list = new ArrayList(Arrays.asList(new SalesOrder[]{order}));
        SalesMonitorFragment fragment = (SalesMonitorFragment) owner.host;
        new AlertDialog.Builder(fragment.getActivity()).
                setTitle(VMApp.currentApp.getString(R.string.impressao_bluetooth)).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new BloquearListener(24, fragment, list))
                .show();

        // Returning false does not report the tap as consumed, so the list's default child click
        // handling still runs.
        return false;
    }
}
