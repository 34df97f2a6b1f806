/*
 * Handles two callbacks from a profile list. The delete action asks for confirmation before
 * handing the profile to DialogClickHandler, and selecting a profile starts a background update
 * and reloads the default account group.
 */
package app.report;

import android.app.AlertDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.PerfisFinanActivity;

import app.adapter.IndexedCallback;
import app.adapter.ValueCallback;
import app.db.ItemCounter;
import app.finan.handlers.AccountGroups;

// Ações da lista de perfis financeiros.
public final class PerfisFinanActions implements IndexedCallback, ValueCallback {

    public final PerfisFinanActivity activity;

    public PerfisFinanActions(PerfisFinanActivity activity) {
        this.activity = activity;
    }

    // EXCLUIR (perfil)
    @Override
    public void onIndexed(int index, Object item) {
        // Only the delete menu id is handled; any other index is ignored. OK passes the
        // ItemCounter and the activity's dialogHandler to DialogClickHandler kind 24. Cancel has
        // no listener and only closes the dialog.
        if (index == R.id.action_excluir) {
            ItemCounter ic = (ItemCounter) item;
            PerfisFinanActivity activity = this.activity;
            androidx.appcompat.app.ScreenListAdapter dlg = activity.dialogHandler;
            DialogClickHandler okHandler = new DialogClickHandler(activity, 24, ic, dlg);
            AlertDialog.Builder mAlert = new AlertDialog.Builder(activity);
            String title = VMApp.currentApp.getString(R.string.excluir_perfil);
            String message = VMApp.currentApp.getString(R.string.confirma_a_exclusao_do_perfil__todos_os_dados_e_parcelas_do_perfil_serao_apagados);
            mAlert.setTitle(title).setMessage(message).setPositiveButton(activity.getString(android.R.string.ok), okHandler)
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    // perfil selecionado
    @Override
    public void onValue(Object item) {
        PerfisFinanActivity activity = this.activity;
        // The selected item is not used. DrawerUpdateTask kind 28 runs on its own thread, while
        // reloadDefaultGroup runs right away on the calling thread without waiting for it.
        Runnable task = new DrawerUpdateTask(28, activity, activity);
        new Thread(task).start();
        AccountGroups.reloadDefaultGroup();
    }
}
