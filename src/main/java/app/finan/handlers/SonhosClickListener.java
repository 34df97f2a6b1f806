/*
 * Handles the goals panel's buttons by mode: 0 toggles the panel, 1 opens a dialog to create a
 * goal in the current group, and any other mode opens a dialog to reorder the current group's
 * goals. As in the accounts panel, the OK handler, the adapter and the up and down buttons share
 * one list object, so OK sees the order the user arranged.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.util.SqlBuilder;
import app.report.CallbackAction;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemClickListener3;
import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.finan.FinanView16Sonhos;

import java.util.ArrayList;

public final class SonhosClickListener implements View.OnClickListener {
    public final int mode;
    public final FinanView16Sonhos sonhosView;

    public SonhosClickListener(FinanView16Sonhos view, int mode) {
        this.mode = mode;
        this.sonhosView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.sonhosView.toggleVisible();
                break;
            case 1:
                Conta conta = new Conta();
                // "SN" is the account type given to new goals here.
                conta.tipoConta = "SN";
                FinanView16Sonhos view = this.sonhosView;
                // The new goal takes the current group's name as both group and perfil, so it
                // lands in the group on screen.
                conta.perfil = conta.group = view.homeHandler.getPeriod2().currentGroup;
                HomeSonhosLancActivity.showContaDialog((Activity) view.getContext(), view.getContext().getString(R.string.objetivo), conta, new CallbackAction(this, 16));
                break;
            default:
                FinanView16Sonhos view2 = this.sonhosView;
                // Mode 0 of getContasFiltered includes hidden goals, so they can be reordered too.
                ArrayList contas = view2.homeHandler.getPeriod2().getContasFiltered(0);
                if (contas.size() == 0) {
                    // With nothing to sort, a toast is shown instead of an empty dialog.
                    SqlBuilder.showToast(VMApp.currentApp, R.string.nao_existem_itens_para_ordenar, view2.getContext(), 1);
                } else {
                    Context ctxt = view2.getContext();
                    Activity activity = (Activity) ctxt;
                    com.android.billingclient.api.p_2 listener = new com.android.billingclient.api.p_2(this, 3, contas, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.activity_list_ordenacao_dialog, null, builder);
                    builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(listener, 3));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    ListView listView = (ListView) dialogView.findViewById(R.id.lvListDialog);
                    MultiTypeListAdapter adapter = new MultiTypeListAdapter(activity, contas, 2);
                    if (contas.size() > 0) {
                        // Selecting the first row gives the move buttons a starting row.
                        adapter.selectedPosition = 0;
                    }
                    listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(adapter, 12, listView, false));
                    listView.setAdapter(adapter);
                    ImageView btnUp = (ImageView) dialogView.findViewById(R.id.btn_up);
                    // btn_up gets mode 0 and btn_down mode 1 of MoveItemClickListener3, both on
                    // the shared contas list.
                    btnUp.setOnClickListener(new MoveItemClickListener3(adapter, contas, listView, 0));
                    ImageView btnDown = (ImageView) dialogView.findViewById(R.id.btn_down);
                    btnDown.setOnClickListener(new MoveItemClickListener3(adapter, contas, listView, 1));
                    builder.show();
                }
                break;
        }
    }
}
