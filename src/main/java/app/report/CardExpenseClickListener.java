/*
 * Builds a new transaction for the hosting activity's account and opens an entry dialog that
 * allows only one side of the entry. Mode 0 prepares an entry of kind "D" and limits the dialog to
 * the expense choice. Every other mode prepares kind "R" and limits it to the receipt choice. Both
 * paths set the same labels on the two radio buttons, show the dialog and then call a on the
 * floating menu with true.
 */
package app.report;

import android.app.Activity;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;

import app.db.Transaction2;
import app.ui3.LancamentoDialog;

/**
 * A single listener class serves two buttons, and the mode fixed at construction picks the branch
 * on each click.
 */
public final class CardExpenseClickListener
        implements
        View.OnClickListener {

    /**
     * 0 selects the expense path in onClick, and any other value selects the receipt path.
     */
    public final int mode;

    public final HomeCartoesDespesasActivity activity;

    public final Activity context;

    public final FloatingActionMenu fabMenu;

    public CardExpenseClickListener(HomeCartoesDespesasActivity activity, Activity context, FloatingActionMenu fabMenu, int i) {

        mode = i;
        this.activity = activity;
        this.context = context;
        this.fabMenu = fabMenu;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Transaction2 entry = new Transaction2();
                HomeCartoesDespesasActivity activity = this.activity;
                // The new entry takes the id of the account the activity currently holds, so conta
                // must already be set when a click arrives.
                entry.companyId = activity.conta.id;
                entry.kind = "D";
                entry.type = "AV";
                // The receipt branch builds the same callback with 25 instead of 24, so the
                // branches differ here as well as in kind and in which radio is allowed.
                DynamicCallback callback = new DynamicCallback(this, 24);
                Activity context = this.context;
                LancamentoDialog dialog = new LancamentoDialog(context, entry, callback);
                dialog.selectDespesaOnly();
                // Labels are applied after the restriction call, and both branches give the
                // receipt-side radio the estorno2 text and the expense-side radio the despesa
                // text.
                String estornoLabel = activity.getString(R.string.estorno2);
                dialog.receitaRadio.setText(estornoLabel);
                String despesaLabel = activity.getString(R.string.despesa);
                dialog.despesaRadio.setText(despesaLabel);
                dialog.showDialog();
                fabMenu.a(true);
                return;
            default:
                Transaction2 entry2 = new Transaction2();
                HomeCartoesDespesasActivity activity2 = this.activity;
                entry2.companyId = activity2.conta.id;
                entry2.kind = "R";
                entry2.type = "AV";
                DynamicCallback callback2 = new DynamicCallback(this, 25);
                Activity context2 = this.context;
                LancamentoDialog dialog2 = new LancamentoDialog(context2, entry2, callback2);
                dialog2.selectReceitaOnly();
                String estornoLabel2 = activity2.getString(R.string.estorno2);
                dialog2.receitaRadio.setText(estornoLabel2);
                String despesaLabel2 = activity2.getString(R.string.despesa);
                dialog2.despesaRadio.setText(despesaLabel2);
                dialog2.showDialog();
                fabMenu.a(true);
        }
    }
}
