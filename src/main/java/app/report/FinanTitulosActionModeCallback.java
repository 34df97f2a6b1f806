/*
 * Runs the multi-select action bar for the financial titles list. kind 0 works on PaymentTitle
 * rows; any other kind works on Settlement rows, with its own menu and actions. Checked rows are
 * stored in the activity's current adapter under their titleId. The title shows the selected total
 * and the subtitle shows the number selected. Batch actions read adapter.selected. Empty
 * selections get a message, and confirmed work goes through dialogs to the ScreenExitHandler or
 * ResultCallback result objects. onItemCheckedStateChanged sets currentActivity and lastItem,
 * which the account-change actions use later.
 */
package app.report;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import app.db.PaymentTitle;
import app.db.Settlement;
import app.dialog.ConfirmDialogBuilder;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.DispatchCallback;
import app.sales.callback.MultiPurposeHolder;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;
import app.ui3.ReportHelper;
import app.ui4.SelectableArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;

public final class FinanTitulosActionModeCallback implements AbsListView.MultiChoiceModeListener {
    public final int kind;
    /**
     * Starts out null and is set only in onItemCheckedStateChanged; both account-change branches
     * show their Toast and account picker with it.
     */
    public FinanTitulosEfetuadosPendentesActivity currentActivity;
    public final FinanTitulosEfetuadosPendentesActivity activity;
    /**
     * Holds the adapter item for the most recent check change, whether or not that item was null.
     */
    public Object lastItem;

    /**
     * Both branches are identical. The title is the activity's totalAmount formatted as currency,
     * and the subtitle is the plural qtde_itens text for the selected count.
     */
    public void updateActionModeTitle(ActionMode mode) {
        switch(kind){
         case 0:
            FinanTitulosEfetuadosPendentesActivity activity=this.activity;
            FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity = activity;
            String title = PdfShareUtils.formatCurrency(finanTitulosEfetuadosPendentesActivity.totalAmount());
            mode.setTitle(title);
            // The count is passed twice: once to pick the plural form and once as the format
            // argument. With 3 selected, both arguments are 3.
            String subTitle = VMApp.getPluralString(R.plurals.qtde_itens, activity.currentAdapter().selected.size(), activity.currentAdapter().selected.size());
            mode.setSubtitle(subTitle);
            break;
         default:
            FinanTitulosEfetuadosPendentesActivity activity2=this.activity;
            FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity2= activity2;
            String title2 = PdfShareUtils.formatCurrency(finanTitulosEfetuadosPendentesActivity2.totalAmount());
            mode.setTitle(title2);
            String subTitle2 = VMApp.getPluralString(R.plurals.qtde_itens, activity2.currentAdapter().selected.size(), activity2.currentAdapter().selected.size());
            mode.setSubtitle(subTitle2);
            break;
        }
    }

    public FinanTitulosActionModeCallback(FinanTitulosEfetuadosPendentesActivity activity,int kind) {
        this.kind=kind;
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
        switch(kind){
            case 0:
                // Each kind has its own menu: kind 0 inflates the pending-titles menu, and every
                // other kind inflates the baixas menu.
                final MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_action_mode_titulos_pendentes, menu);
                FinanTitulosEfetuadosPendentesActivity activity1=this.activity;
                // Multi-select is switched on in the adapter, and the mode is stored on the
                // activity. Returning true lets the action mode start.
                activity1.currentAdapter().setMultiSelect(true);
                activity1.actionMode = mode;
                return true;
            default:
                final MenuInflater inflater2 = mode.getMenuInflater();
                inflater2.inflate(R.menu.menu_action_mode_titulos_baixas, menu);
                FinanTitulosEfetuadosPendentesActivity activity2=this.activity;
                activity2.currentAdapter().setMultiSelect(true);
                activity2.actionMode = mode;
                return true;
        }
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
        switch(kind){
            case 0:
                // Returning false tells the framework that the menu was not changed, in either
                // kind.
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        boolean result=false;
        switch(kind) {
            case 0:
                // Select all goes through every adapter row and adds each non-null PaymentTitle
                // under its titleId. It then refreshes the total and count. This branch leaves
                // result false.
                if (item.getItemId() == R.id.action_select_all) {

                    for (int i = 0; i < activity.currentAdapter().getCount(); i++) {
                        PaymentTitle titulo = (PaymentTitle) activity.currentAdapter().getItem(i);
                        if (titulo != null) {
                            activity.currentAdapter().addItem(titulo.titleId, titulo);
                        }
                    }
                    updateActionModeTitle(mode);
                }

                // This is a separate if rather than an else-if, but item ids differ, so at most
                // one of the two blocks runs per click.
                if (item.getItemId() == R.id.action_baixar_lote) {

                    // Mode 0 of ScreenExitHandler is the result object handed to the payment
                    // dialog's holder.
                    final ScreenExitHandler callback = new ScreenExitHandler(this,0);

                    if (activity.currentAdapter() != null) {
                        FinanTitulosEfetuadosPendentesActivity activity2=this.activity;
                        FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity = activity2;
                        Collection titulos = finanTitulosEfetuadosPendentesActivity.currentAdapter().selected.values();

                        // If nothing is selected, a message is shown and true is returned, so no
                        // dialog opens.
                        if (titulos.isEmpty()) {
                            String message = VMApp.currentApp.getString(R.string.nenhum_lancamento_selecionado);
                            PdfShareUtils.showMessage(activity2, message);
                            return true;
                        }

                        // AppHelper gets the selected count and a MultiPurposeHolder (mode 3) that
                        // carries the selected titles and the callback. Its context field is used
                        // as the AlertDialog to title and show.
                        AppHelper helper = new AppHelper(activity2,titulos.size(),new MultiPurposeHolder(activity2, activity2,titulos,callback,3));
                       String title = VMApp.currentApp.getString(R.string.pagamento);
                        ((AlertDialog) helper.context).setTitle(title);
                        ((AlertDialog) helper.context).show();


                    }
                    // true is returned even when currentAdapter() was null and nothing was shown.
                    result=true;
                }

                else if (item.getItemId() == R.id.action_excluir_lote) {

                    // Mode 1 of ScreenExitHandler is the result object for the batch delete.
                    final ScreenExitHandler callbackExcluir = new ScreenExitHandler(this,1);

                    if (activity.currentAdapter() != null) {
                        FinanTitulosEfetuadosPendentesActivity activity3=this.activity;
                        FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity = activity3;
                        Collection titulos = finanTitulosEfetuadosPendentesActivity.currentAdapter().selected.values();

                        if (titulos.isEmpty()) {
                            String mensagem = VMApp.currentApp.getString(R.string.nenhum_lancamento_selecionado);
                            PdfShareUtils.showMessage(activity3, mensagem);
                            return true;
                        }
                        ConfirmDialogBuilder builder1 = new ConfirmDialogBuilder(activity3);
                        String titulo = activity3.getString(R.string.atencao);
                        ((AlertDialog) builder1.dialog).setTitle(titulo);
                        ((AlertDialog) builder1.dialog).setIcon(android.R.drawable.ic_dialog_alert);

                        String mensagem = activity3.getString(R.string.deseja_excluir_as_parcelas_selecionadas);
                        builder1.messageView.setText(mensagem);

                        String confirmacao = activity3.getString(R.string.sim_entendi);
                        builder1.checkBox.setText(confirmacao);
                        // The confirm button starts disabled. A checkbox with the acknowledgement
                        // text is shown under the warning message.
                        builder1.confirmButton.setEnabled(false);

                        String continuar = activity3.getString(R.string.continuar);
                        builder1.confirmButton.setText(continuar);
                        builder1.checkBox.setVisibility(View.VISIBLE);
                        builder1.confirmed=true;
                        // DispatchCallback receives the selected titles and callbackExcluir, and
                        // is attached as the dialog's callback before show.
                        DispatchCallback CallBack2 = new DispatchCallback(activity3,titulos,callbackExcluir);
                        builder1.callback = CallBack2;
                        builder1.show();
                    }
                    result=true;
            }
                else if (item.getItemId() == R.id.action_mode_imprimir_titulos) {

                    CalendarPeriod searchPeriod = activity.periodFilter;
                    AccountGroups titleFilter = activity.titleFilter;
                    SelectableArrayAdapter adapter = activity.currentAdapter();
                    // The selected values are copied into a new list, so the report callback keeps
                    // the selection as it was when the print was chosen.
                    ArrayList lancamentos = new ArrayList<>();
                    lancamentos.addAll(adapter.selected.values());
                    String type=activity.type;
                    // The report callback gets the activity's period filter, title filter, type
                    // and the copied rows.
                    LancamentoCallback reportCallBack = new LancamentoCallback(activity,searchPeriod,titleFilter,lancamentos,type);
                    ActionDialog dialog = new ActionDialog(activity,reportCallBack);

                    // The flags are set before show.
                    dialog.flags = 127;

                    dialog.show();
                    result= true;
                }
                else if(item.getItemId() == R.id.action_trocar_conta){

                    // Mode 2 of ScreenExitHandler receives the chosen account, or null.
                    final ScreenExitHandler callback1 = new ScreenExitHandler(this,2);

                    // filterContas narrows the title filter's accounts with the arguments 1 and 0;
                    // the result decides whether the picker can open.
                    ArrayList categories = AccountGroups.filterContas(activity.titleFilter.getAllContas(), 1, 0);
                    // With no accounts, a conta_invalida Toast is shown and callback1 is told
                    // null, so its handler still runs.
                    if (categories.isEmpty()) {
                        Toast.makeText(currentActivity, VMApp.currentApp.getString(R.string.conta_invalida), Toast.LENGTH_LONG).show();
                        callback1.onValue(null);
                        return true;
                    }
                    // The account picker reports through CallbackDispatcher mode 5, which wraps
                    // this callback and callback1.
                    HomeReceitasDespesasActivity.showSelecionarConta(currentActivity, categories, null, new CallbackDispatcher(5,this, callback1));
                    result=true;
                }
                break;
            default:
                // Same select-all as kind 0, but rows are cast to Settlement.
                if (item.getItemId() == R.id.action_select_all) {
                    for (int i = 0; i < activity.currentAdapter().getCount(); i++) {
                        Settlement item1 = (Settlement) activity.currentAdapter().getItem(i);
                        if (item1 != null) {
                            activity.currentAdapter().addItem(item1.titleId, item1);
                        }
                    }
                    updateActionModeTitle(mode);

                }
                if (item.getItemId() == R.id.action_excluir_baxias_lote) {

                    // ResultCallback mode 0 is used for the batch delete of settlements.
                    final ResultCallback callback2 = new ResultCallback(this,0);

                    if (activity.currentAdapter() != null) {
                        FinanTitulosEfetuadosPendentesActivity activity4= this.activity;
                        FinanTitulosEfetuadosPendentesActivity finanTitulosEfetuadosPendentesActivity1= activity4;
                        Collection baixas = finanTitulosEfetuadosPendentesActivity1.currentAdapter().selected.values();

                        // An empty selection gets the nothing-selected message and returns true,
                        // so no confirmation dialog opens.
                        if (baixas.isEmpty()) {
                            String mensagem = VMApp.currentApp.getString(R.string.nenhum_lancamento_selecionado);
                            PdfShareUtils.showMessage(activity4, mensagem);
                            return true;
                        }
                        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(activity4);
                        String titulo = activity4.getString(R.string.atencao);
                        ((AlertDialog) dialogBuilder.dialog).setTitle(titulo);
                        ((AlertDialog) dialogBuilder.dialog).setIcon(android.R.drawable.ic_dialog_alert);

                        String mensagem = activity4.getString(R.string.deseja_excluir_os_pagamentos_selecionados);
                        dialogBuilder.messageView.setText(mensagem);

                        String texto = activity4.getString(R.string.sim_entendi);
                        dialogBuilder.checkBox.setText(texto);
                        dialogBuilder.confirmButton.setEnabled(false);

                        String continuar = activity4.getString(R.string.continuar);
                        dialogBuilder.confirmButton.setText(continuar);
                        dialogBuilder.checkBox.setVisibility(View.VISIBLE);
                        dialogBuilder.confirmed=true;
                        // ReportHelper mode 12 holds the selected settlements and callback2, and
                        // is attached as the confirmation callback.
                        ReportHelper callbackx= new ReportHelper(activity4,12,baixas,callback2);
                        dialogBuilder.callback = callbackx;
                        dialogBuilder.show();

                    }
                    result = true;

                }

                else if(item.getItemId() == R.id.action_trocar_conta_baixas){

                    // ResultCallback mode 1 handles the result of changing the account for
                    // settlements.
                    final ResultCallback callback7 = new ResultCallback(this,1);

                    // These are the same account filter and empty-list handling as kind 0. Here
                    // callback7 receives the null.
                    ArrayList categories = AccountGroups.filterContas(activity.titleFilter.getAllContas(), 1, 0);
                    if (categories.isEmpty()) {
                        Toast.makeText(currentActivity, VMApp.currentApp.getString(R.string.conta_invalida), Toast.LENGTH_LONG).show();
                        callback7.onValue(null);
                        return true;
                    }
                    // This is the settlement variant of the picker dispatch; it uses
                    // CallbackDispatcher2 instead of CallbackDispatcher.
                    HomeReceitasDespesasActivity.showSelecionarConta(currentActivity, categories, null, new CallbackDispatcher2(5,this, callback7));
                    result=true;
                }

                break;
        }
        // The result is false when the clicked item matched no action branch, and also after
        // select-all alone.
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        switch(kind){
            case 0:
                // Multi-select is switched off when the mode ends, for either kind. Nothing in
                // this class clears adapter.selected.
                activity.currentAdapter().setMultiSelect(false);
                break;
            default:
                activity.currentAdapter().setMultiSelect(false);
                break;
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        switch(kind){
            case 0:
                PaymentTitle titulo;
                FinanTitulosEfetuadosPendentesActivity activity=this.activity;
                // currentActivity and lastItem are set before the null check, so they change even
                // for a null row.
                currentActivity=activity;
                Object result = activity.currentAdapter().getItem(position);
                lastItem = result;
                titulo = (PaymentTitle) result;
                if (titulo != null) {
                    // The checked flag is passed through with the item and its titleId. The title
                    // refreshes only when the row held a PaymentTitle.
                    activity.currentAdapter().setItemSelected(titulo, titulo.titleId, checked);
                    updateActionModeTitle(mode);
                }

                break;
            default:
                Settlement baixa;
                FinanTitulosEfetuadosPendentesActivity activity2=this.activity;
                currentActivity=activity2;
                Object result2 = activity2.currentAdapter().getItem(position);
                lastItem = result2;
                baixa = (Settlement) result2;
                if (baixa != null) {
                    // The settlement branch stores its selection under titleId in the same way as
                    // kind 0.
                    activity2.currentAdapter().setItemSelected(baixa, baixa.titleId, checked);
                    updateActionModeTitle(mode);
                }
                break;
        }
    }

}
