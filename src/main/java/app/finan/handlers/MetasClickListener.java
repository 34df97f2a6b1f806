/*
 * Handles the goals screen's buttons, and kind picks the action. Kind 0 refreshes the view, kind 1
 * opens the goal dialog on a new SalesSummary, kind 2 opens a dialog to reorder the current goals,
 * and any other kind moves every listed goal's date forward one day. All of these paths read or
 * change the goals held by the view's adapter.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.report.CallbackAction;
import app.report.Dispatcher;
import app.db.SalesSummary;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemClickListener4;
import app.ui4.MultiTypeListAdapter;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.finan.FinanView46MetasVendas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class MetasClickListener implements View.OnClickListener {
    public final int kind;
    public final FinanView46MetasVendas goalsView;

    public MetasClickListener(FinanView46MetasVendas metasFatura, int kind) {
        this.kind = kind;
        this.goalsView = metasFatura;
    }

    @Override
    public void onClick(View view) {
        FinanView46MetasVendas v = goalsView;
        switch (kind) {
            default:
                // Each goal's reference date (createdAt) is moved forward one day in place, and Calendar rolls
                // month ends over, so a month's last day becomes the next month's first.
                for (int pos = 0; pos < v.adapter.getCount(); pos++) {
                    SalesSummary obj = (SalesSummary) v.adapter.getItem(pos);
                    Date t = obj.createdAt;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(t.getTime());
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    t.setTime(c.getTimeInMillis());
                }
                // The Date objects are changed in place, so no item is replaced; both
                // notifications are sent so the list is redrawn with the new dates.
                v.adapter.notifyDataSetChanged();
                v.adapter.notifyDataSetInvalidated();
                break;
            case 2:
                // The dialog works on a new list of the adapter's items, so the up and down
                // buttons reorder this list and not the screen adapter's own; the OK button passes
                // it on through the Dispatcher built with it.
                ArrayList<SalesSummary> sums = new ArrayList<>();
                for (int pos = 0; pos < v.adapter.getCount(); pos++) {
                    sums.add((SalesSummary) v.adapter.getItem(pos));
                }
                Activity ctx = (Activity) v.getContext();
                Dispatcher callback = new Dispatcher(this, 5, sums, false);
                AlertDialog.Builder _diag = new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.ordenacao));
                View _dview = SqlBuilder.inflateDialogView(ctx, R.layout.activity_list_ordenacao_dialog, null, _diag);
                _diag.setPositiveButton(android.R.string.ok, new DialogOkClickListener(callback, 8));
                _diag.setNegativeButton(android.R.string.cancel, null);
                ListView lv = (ListView) _dview.findViewById(R.id.lvListDialog);
                MultiTypeListAdapter adapter = new MultiTypeListAdapter(ctx, sums, 7);
                // The first row starts out selected only when there is at least one goal, so an
                // empty list has no selection.
                if (sums.size() > 0)
                    adapter.selectedPosition = 0;
                lv.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adapter, 17, lv, false));
                lv.setAdapter(adapter);
                ((ImageView) _dview.findViewById(R.id.btn_up)).setOnClickListener(new MoveItemClickListener4(adapter, sums, lv, 0));
                ((ImageView) _dview.findViewById(R.id.btn_down)).setOnClickListener(new MoveItemClickListener4(adapter, sums, lv, 1));
                _diag.show();
                break;
            case 1:
                SalesSummary obj = new SalesSummary();
                // A new SalesSummary is created on each click, so separate dialogs never share one
                // goal object.
                FinanView46MetasVendas.showMetaDialog((Activity) v.getContext(), obj, new CallbackAction(this, 20));
                break;
            case 0:
                v.refresh();
                break;
        }
    }
}
