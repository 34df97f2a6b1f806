/*
 * Handles the accounts panel's buttons, chosen by mode: 0 toggles the panel, 1 opens a dialog to
 * create an account in the current group, and any other mode opens a dialog to reorder the group's
 * cash accounts. The reorder dialog shares one list among the adapter, the up and down buttons and
 * the OK handler, so the order the user builds is the order OK receives.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.util.SqlBuilder;
import app.report.BaixaController;
import app.report.CallbackAction;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemClickListener3;
import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.finan.FinanView5Contas;

import java.util.ArrayList;

public final class ContasClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanView5Contas contasView;

    public ContasClickListener(FinanView5Contas view, int mode) {
        this.mode = mode;
        this.contasView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.contasView.toggleVisible();
                break;
            case 1:
                Conta conta = new Conta();
                // New accounts here get an empty tipoConta, unlike the goals panel, which sets
                // "SN".
                conta.tipoConta = "";
                FinanView5Contas view = this.contasView;
                // Both group and perfil take the current group's name, so the new account lands in
                // the group on screen.
                conta.perfil = conta.group = view.homeHandler.getPeriod2().currentGroup;
                HomeContasLancActivity2.showContaDialog((Activity) view.getContext(), view.getContext().getString(R.string.conta3), conta, new CallbackAction(this, 25));
                break;
            default:
                FinanView5Contas view2 = this.contasView;
                // Type mask 1 keeps cash accounts only, and mode 0 keeps hidden ones too.
                ArrayList filtered = AccountGroups.filterContas(view2.homeHandler.getPeriod2().getContasOfCurrentGroup(), 1, 0);
                if (filtered.size() == 0) {
                    // With nothing to sort, a toast is shown instead of an empty dialog.
                    SqlBuilder.showToast(VMApp.currentApp, R.string.nao_existem_itens_para_ordenar, view2.getContext(), 1);
                } else {
                    Context ctxt = view2.getContext();
                    Activity activity = (Activity) ctxt;
                    // Built on the same filtered list that the buttons reorder, then handed to the
                    // OK button's DialogOkClickListener with code 3.
                    BaixaController baixa = new BaixaController(4, this, filtered);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.activity_list_ordenacao_dialog, null, builder);
                    builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(baixa, 3));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    ListView listView = (ListView) dialogView.findViewById(R.id.lvListDialog);
                    MultiTypeListAdapter adapter = new MultiTypeListAdapter(activity, filtered, 2);
                    if (filtered.size() > 0) {
                        // Starting with the first row selected gives the up and down buttons a row
                        // to move.
                        adapter.selectedPosition = 0;
                    }
                    listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adapter, 12, listView, false));
                    listView.setAdapter(adapter);
                    ImageView btnUp = (ImageView) dialogView.findViewById(R.id.btn_up);
                    // btn_up gets mode 0 and btn_down mode 1 of MoveItemClickListener3, both
                    // working on the shared filtered list.
                    btnUp.setOnClickListener(new MoveItemClickListener3(adapter, filtered, listView, 0));
                    ImageView btnDown = (ImageView) dialogView.findViewById(R.id.btn_down);
                    btnDown.setOnClickListener(new MoveItemClickListener3(adapter, filtered, listView, 1));
                    builder.show();
                }
                break;
        }
    }
}
