/*
 * Handles row callbacks on a salesperson list screen, getting each one with an action id and the
 * row's Salesperson. Kind 0 covers the edit and share buttons. Any other kind covers menu actions:
 * block or unblock, activate or deactivate, delete with a follow-up prompt, local delete, a debug
 * info dialog and moving sales to a privileged salesperson. All actions use the stored activity
 * for context, dialogs and the shared itemList. Block, activate and delete first check the
 * "PERM_CAD_VENDEDORES" permission through SalesUtils.
 */
package app.report;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.DialogClickListener;
import app.adapter.IndexedCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.sync2.SalesUris;
import app.sync.SellerTransfer;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VendedorActionListener implements IndexedCallback {

    /**
     * 0 routes to onIndexedA; every other value routes to onIndexedB.
     */
    final int kind;

    /**
     * i is the chosen menu item id and obj is the row's salesperson; a null salesperson makes the
     * call do nothing. Each action is a separate if, so i is compared against every id in turn.
     */
    private final void onIndexedB(final int i, Object obj) {
        Salesperson salespersonVar = (Salesperson) obj;
        if (salespersonVar != null) {
            final HomeLstVendedoresActivity vendedoresActivity = this.activity;
            if (i == R.id.action_bloquear) {
                vendedoresActivity.getClass();
                // Permission checks only apply when access control is enabled for the company
                boolean allowed = true;
                if (CompanyProfile.current().hasAttachments()) {
                    // With no current salesperson profile, a message is shown and no dialog opens.
                    if (Salesperson.getCurrent() == null) {
                        PdfShareUtils.showMessage(vendedoresActivity, VMApp.currentApp.getString(R.string.nenhum_perfil_de_vendedor_selecionado));
                        allowed = false;
                    } else if (SalesUtils.checkAccessBlocked(vendedoresActivity, "PERM_CAD_VENDEDORES")) {
                        allowed = false;
                    } else if (salespersonVar.hasSpecialPrivilege()) {
                        PdfShareUtils.showMessage(vendedoresActivity, VMApp.currentApp.getString(R.string.o_gerente_nao_pode_ser_bloqueado));
                        allowed = false;
                    }
                }
                if (allowed) {
                    // isAutoRelease picks the wording: true gives the unblock title and message,
                    // false the block ones. Yes runs BloquearListener kind 10 with this activity
                    // and salesperson, and cancel closes with no action.
                    AlertDialog.Builder b0 = new AlertDialog.Builder(vendedoresActivity)
                            .setTitle(VMApp.currentApp.getString(salespersonVar.isAutoRelease() ? R.string.desbloquear : R.string.bloquear))
                            .setMessage(vendedoresActivity.getString(salespersonVar.isAutoRelease() ? R.string.deseja_desbloquear_o_vendedor : R.string.deseja_bloquear_o_vendedor))
                            .setPositiveButton(vendedoresActivity.getString(android.R.string.yes), new BloquearListener(10, vendedoresActivity, salespersonVar))
                            .setNegativeButton(android.R.string.cancel, null);
                    b0.show();
                }
            }
            if (i == R.id.action_ativar_inativar) {
                // The inverse of the current flag: an active salesperson gives false and so the
                // inactivate dialog.
                final boolean newStatus = !salespersonVar.isActive();
                vendedoresActivity.getClass();
                Salesperson cur = Salesperson.getCurrentOrDefault();
                if (!SalesUtils.checkAccessBlocked(vendedoresActivity, "PERM_CAD_VENDEDORES")) {
                    // A privileged salesperson may be activated but never inactivated. For a
                    // privileged, active one, newStatus is false, so the message in the else
                    // branch is shown instead.
                    if (!salespersonVar.hasSpecialPrivilege() || newStatus) {
                        AlertDialog.Builder b = new AlertDialog.Builder(vendedoresActivity)
                                .setTitle(VMApp.currentApp.getString(newStatus ? R.string.ativar : R.string.inativar))
                                .setMessage(vendedoresActivity.getString(newStatus ? R.string.deseja_ativar_o_vendedor : R.string.deseja_inativar_o_vendedor))
                                .setPositiveButton(vendedoresActivity.getString(android.R.string.yes), new DialogClickListener(vendedoresActivity, salespersonVar, newStatus, 1))
                                .setNegativeButton(android.R.string.cancel, null);
                        b.show();
                    } else {
                        PdfShareUtils.showMessage(vendedoresActivity, VMApp.currentApp.getString(R.string.gerente_padrao_nao_pode_ser_inativado));
                    }
                }
            }
            final HomeLstVendedoresActivity vendedoresActivity2 = this.activity;
            if (i == R.id.action_excluir) {
                vendedoresActivity2.getClass();
                Salesperson cur2 = Salesperson.getCurrentOrDefault();
                if (!SalesUtils.checkAccessBlocked(vendedoresActivity2, "PERM_CAD_VENDEDORES")) {
                    // FinanceTask kind 9 runs on one background thread with a latch of count 1.
                    // The calling thread then blocks in await until that latch reaches zero, so
                    // itemList is read only after the wait.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new FinanceTask(vendedoresActivity2, 9, salespersonVar, countDownLatch));
                    // shutdown lets the thread finish the queued task and then end; it does not
                    // cancel the task.
                    executor.shutdown();
                    try {
                        // Any throwable from the wait, such as an interrupt, is swallowed and the
                        // flow goes on to the prompt.
                        countDownLatch.await();
                    } catch (Throwable th) {
                    }
                    ActionCallback saveRadio = new ActionCallback(3, vendedoresActivity2, salespersonVar);
                    // When itemList has entries they are shown in a memo dialog that reports to
                    // ActionCallback kind 3. When it is empty, that callback gets null at once,
                    // with no dialog.
                    if (!vendedoresActivity2.itemList.isEmpty()) {
                        AppUtils.showMemoDialogWithTitle(vendedoresActivity2, vendedoresActivity2.itemList, "", saveRadio);
                    } else {
                        saveRadio.onValue(null);
                    }
                }
            }
            final HomeLstVendedoresActivity vendedoresActivity3 = this.activity;
            if (i == R.id.action_excluir_local) {
                vendedoresActivity3.getClass();
                // Deletes the row locally, then resets and reloads the salesperson state. The
                // reset must come before the load so the reload does not keep stale state. It then
                // syncs by the deleted id and refreshes the list.
                DatabaseHelper.getDefaultInstance().deleteVendedor(salespersonVar);
                Salesperson.reset();
                Salesperson.load();
                SalesUris.syncVendedores(salespersonVar.salespersonId);
                HomeLstVendedoresActivity.refreshOnSync();
            }
            final HomeLstVendedoresActivity vendedoresActivity4 = this.activity;
            if (i == R.id.action_info_debug) {
                vendedoresActivity4.getClass();
                AlertDialog.Builder b2 = new AlertDialog.Builder(vendedoresActivity4);
                final View inflate = vendedoresActivity4.getLayoutInflater().inflate(R.layout.activity_dialog_vendedor_info, null);
                b2.setView(inflate);
                b2.setTitle(VMApp.currentApp.getString(R.string.vendedor2) + " " + salespersonVar.getNameOrDefault());
                // Non-cancelable, so only the cancel button closes the info dialog.
                b2.setCancelable(false);
                TextView txtInfo = (TextView) inflate.findViewById(R.id.txt_info);
                ArrayList arrayList = new ArrayList();
                // Six lines in "label.....value" form, one per id held by the salesperson.
                arrayList.add("idvendedor....." + salespersonVar.salespersonId);
                arrayList.add("idvendedor_web....." + salespersonVar.teamId);
                arrayList.add("idacesso....." + salespersonVar.accessId);
                arrayList.add("idacesso_web....." + salespersonVar.webAccessId);
                arrayList.add("idcarteira....." + salespersonVar.walletId);
                arrayList.add("idcarteira_web....." + salespersonVar.webWalletId);
                // A null delimiter throws before any text is set or the dialog is shown.
                String str = Constants.delimiter;
                if (str != null) {
                    StringBuilder sb = new StringBuilder();
                    Iterator it = arrayList.iterator();
                    // Joins the lines with the delimiter between them and none after the last. For
                    // example, lines A, B and C give A+d+B+d+C, and an empty list gives an empty
                    // string.
                    if (it.hasNext()) {
                        while (true) {
                            sb.append((CharSequence) it.next());
                            if (!it.hasNext()) {
                                break;
                            }
                            sb.append((CharSequence) str);
                        }
                    }
                    txtInfo.setText(sb.toString());
                    b2.setNegativeButton(android.R.string.cancel, null);
                    b2.show();
                } else {
                    throw new NullPointerException("delimiter");
                }
            }
            final HomeLstVendedoresActivity vendedoresActivity5 = this.activity;
            if (i == R.id.action_transferir_vendas) {
                vendedoresActivity5.getClass();
                try {
                    Salesperson cur3 = Salesperson.currentSalesperson;
                    // Scans the salespeople in the current company profile's group. The first one
                    // with special privilege gets the selected salesperson's sales, a success
                    // toast is shown, and the method returns. Later matches are never reached.
                    for (Salesperson gerenteVendedor : Salesperson.getByGroup(CompanyProfile.current().profileId)) {
                        if (gerenteVendedor.hasSpecialPrivilege()) {
                            SellerTransfer.reassignSellerId(salespersonVar.salespersonId, gerenteVendedor.salespersonId);
                            Toast.makeText(VMApp.currentApp.getApplicationContext(), VMApp.currentApp.getApplicationContext().getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Reached only when no privileged salesperson is in the group; it is handled
                    // by the catch below, like any failure in the reassignment.
                    throw new Exception("Sem gerente padrao");
                } catch (Exception e) {
                    // Every failure here ends with the generic error string resource and no
                    // rethrow.
                    android.support.v4.media.session.SharedHelpers.r(R.string.erro);
                }
            }
        }
    }

    /**
     * Button callbacks for kind 0: edit opens the dialog for this salesperson's id, and share
     * selects this salesperson on the activity. Null does nothing.
     */
    private final void onIndexedA(int i, Object obj) {
        Salesperson vendedor = (Salesperson) obj;
        if (vendedor != null) {
            if (i == R.id.btn_edit) {
                this.activity.showVendedorDialog(vendedor.salespersonId);
            }
            if (i == R.id.btn_share) {
                this.activity.selectVendedor(vendedor);
            }
        }
    }

    @Override // app.adapter.IndexedCallback
    public final void onIndexed(int i, Object obj) {
        switch (this.kind) {
            case 0:
                onIndexedA(i, obj);
                return;
            default:
                onIndexedB(i, obj);
                return;
        }
    }

    /**
     * The activity is kept for the listener's lifetime and used by every handler.
     */
    public VendedorActionListener(HomeLstVendedoresActivity vendedoresActivity, int kind) {
        this.kind = kind;
        this.activity = vendedoresActivity;
    }

    /**
     * Shared by all handlers for context, inflating views, dialogs and the itemList read after
     * delete.
     */
    final HomeLstVendedoresActivity activity;
}
