/*
 * Handles two events from the accounts screen: a delete action on an account, and a notice that a
 * transaction item changed. Deleting first checks the PERM_CAD_CONTA access rule. It then opens a
 * confirmation dialog with an extra checkbox and hands the account to a CallbackDispatcher3 that
 * does the work. Any item notice reloads the screen's data through loader 0.
 */
package app.report;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.adapter.ItemCallback;
import app.dialog.ConfirmDialogBuilder;
import app.db.Transaction2;
import app.loader.LoaderManager2;
import app.sales.callback.CallbackDispatcher3;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeContasActivity;

public final class ContaActions implements IndexedCallback, ItemCallback {
    public final HomeContasActivity activity;

    @Override
    public void onIndexed(int id, Object data) {
        // Every other action id is ignored.
        if (id == R.id.action_excluir) {
            Conta conta = (Conta) data;
            HomeContasActivity activity = this.activity;
            // Stops without showing anything when checkAccessBlocked returns true for this
            // permission key.
            if (SalesUtils.checkAccessBlocked(activity, "PERM_CAD_CONTA")) {
                return;
            }
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
            String string3 = VMApp.appContext.getString(R.string.deseja_excluir_a_conta);
            dialog.message.setText(string3);

            String string = VMApp.appContext.getString(R.string.excluir_todos_os_lancamentos);
            dialog.checkBox.setText(string);
            // Confirm starts disabled. With checkable set, the dialog ties enabling it to the
            // checkbox.
            dialog.confirmButton.setEnabled(false);
            String string2 = VMApp.appContext.getString(R.string.excluir);
            dialog.confirmButton.setText(string2);
            dialog.checkBox.setVisibility(View.VISIBLE);
            dialog.checkable = true;

            // Code 8 with false selects the dispatcher's delete-account path. The dialog calls the
            // dispatcher once the user confirms.
            dialog.listener = new CallbackDispatcher3(conta, 8, activity, false);
            dialog.show();
        }
    }

    @Override
    public void onItem(Transaction2 data) {
        HomeContasActivity activity = this.activity;
        // The data argument is not used: any item event reloads the whole list through loader 0,
        // with the activity as callbacks.
        LoaderManager2.getInstance(activity).initLoader(0, activity);
    }

    public ContaActions(HomeContasActivity activity) {
        this.activity = activity;
    }
}
