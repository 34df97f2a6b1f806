/*
 * Handles the row actions of a price table list and the creation of new tables. onIndexed branches
 * on the clicked view id: edit opens a dialog prefilled from the table, the sellers action starts
 * an activity with the table id, the products action opens the table, activate or inactivate and
 * local delete ask for confirmation, and delete first runs a background check and then either
 * confirms or refuses. onValue opens the same dialog layout empty for a new table, with the type
 * spinner set to the given index. The saving itself is left to the listener objects attached to
 * each dialog's OK button.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.TabPrecosVendedoresActivity;

import app.adapter.IndexedCallback;
import app.adapter.ValueCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PriceTableActionHandler implements IndexedCallback, ValueCallback {

    public final HomeLstTabPrecosActivity activity;

    public PriceTableActionHandler(HomeLstTabPrecosActivity activity) { this.activity = activity; }

    @Override
    public void onIndexed(int id, Object data) {

        final HomeLstTabPrecosActivity tab = activity;
        final PriceTable pricetable = (PriceTable) data;

        // A null row ends the call for every action id.
        if (pricetable == null) return;

        if (id == R.id.btn_edit) {

            // Edit, activate or inactivate and server delete are checked against the
            // PERM_CAD_TAB_PRECO permission; sellers, products and local delete are not.
            if (SalesUtils.checkAccessBlocked(tab, "PERM_CAD_TAB_PRECO")) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(tab);
            LayoutInflater inflater = tab.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.activity_dialog_tabpreco, null);
            EditText referencia = (EditText) dialogView.findViewById(R.id.txt_tab_preco_referencia);
            EditText nome = (EditText) dialogView.findViewById(R.id.txt_tab_preco_ds_tab);
            Spinner tipo = (Spinner) dialogView.findViewById(R.id.cmb_tipo_tab);
            EditText percentual = (EditText) dialogView.findViewById(R.id.txt_tab_preco_perc_acres_desc);
            TextView ativo = (TextView) dialogView.findViewById(R.id.txt_ativo);
            builder.setView(dialogView);
            builder.setTitle(tab.getString(R.string.tabela_de_preco));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(tab, android.R.layout.simple_spinner_dropdown_item, new String[]{
                tab.getString(R.string.acrescimo),
                tab.getString(R.string.desconto),
                tab.getString(R.string.produtos_avulsos)
            });
            tipo.setAdapter(adapter);

            // Maps the stored type code to the adapter order above: "A" to 0 (increase), "D" to 1
            // (discount), any other code to 2 (loose products).
            int selIdx = 2;
            if (pricetable.tableType.equals("A")) selIdx = 0;
            else if (pricetable.tableType.equals("D")) selIdx = 1;
            tipo.setSelection(selIdx);
            tipo.setOnItemSelectedListener(new SpinnerEnableListener(percentual, 1));

            // The reference can be edited only when the current company profile reports no
            // attachments.
            referencia.setEnabled(!CompanyProfile.current().hasAttachments());
            referencia.setText(pricetable.reference);
            nome.setText(pricetable.tableName);
            ativo.setText(pricetable.isEnabled()
                    ? VMApp.currentApp.getString(R.string.sim)
                    : VMApp.currentApp.getString(R.string.nao));
            // The sign is dropped, so an adjustment of -10 shows as 10.
            percentual.setText(String.valueOf(Math.abs(pricetable.percentAdjust)));
            builder.setPositiveButton(android.R.string.ok,
                    new PrecoSaveClickListener(
                            percentual, tipo, pricetable, nome, referencia, tab));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();

            return;
        }

        if (id == R.id.btn_vendedores) {

            Intent intent = new Intent(tab.getApplicationContext(), TabPrecosVendedoresActivity.class);
            intent.putExtra("idtabpreco", pricetable.tableId);
            // The table id travels as the "idtabpreco" extra, and 99 is the request code the
            // result comes back with.
            tab.startActivityForResult(intent, 99);

            return;
        }

        if (id == R.id.btn_produtos) {
            tab.openTabPreco(pricetable);
            return;
        }

        if (id == R.id.action_ativar_inativar) {

            if (SalesUtils.checkAccessBlocked(tab, "PERM_CAD_TAB_PRECO")) return;

            // Title and message follow the current state: an enabled table offers to inactivate, a
            // disabled one to reactivate; mode 0 of RecordActionListener carries out the change.
            new AlertDialog.Builder(tab)
                .setTitle(tab.getString(pricetable.isEnabled()
                        ? R.string.inativar
                        : R.string.ativar))
                .setMessage(tab.getString(pricetable.isEnabled()
                        ? R.string.deseja_inativar
                        : R.string.deseja_ativar_novamente))
                .setPositiveButton(tab.getString(android.R.string.ok),
                        new RecordActionListener(pricetable, 0))
                .setNegativeButton(android.R.string.cancel, null).show();

            return;
        }

        if (id == R.id.action_excluir) {

            if (SalesUtils.checkAccessBlocked(tab, "PERM_CAD_TAB_PRECO")) return;
            // The latch makes this thread wait until FinanceTask mode 8 has finished on its single
            // worker thread; shutdown lets that thread end once the task is done.
            CountDownLatch latch = new CountDownLatch(1);
            ExecutorService exec = Executors.newSingleThreadExecutor();
            Runnable tsk = new FinanceTask(tab, 8, pricetable, latch);
            exec.execute(tsk);
            exec.shutdown();

            try {
                // This blocks the calling thread until the task counts down; if the wait throws,
                // the Throwable is swallowed and the check below runs anyway.
                latch.await();
            } catch (Throwable ignore) {
            }

            // isSyncing, as left by the task, decides the outcome: true leads to a delete
            // confirmation handled by BloquearListener mode 2, false to a message that the table
            // is used in an order and can't be deleted.
            if (tab.isSyncing) {

                new AlertDialog.Builder(tab).setTitle(tab.getString(R.string.excluir_tabela_de_preco))
                    .setMessage(tab.getString(R.string.deseja_apagar_a_tabela_de_preco))
                    .setPositiveButton(android.R.string.ok,
                            new BloquearListener(2, tab, pricetable))
                    .setNegativeButton(android.R.string.cancel, null).show();

            }

            else {
                PdfShareUtils.showMessage(tab, VMApp.currentApp.getString(R.string.a_tabela_de_precos_nao_pode_ser_excluido_por_que_ele_esta_sendo_utilizada_em_algum_pedido));
            }

            return;
        }

        if (id == R.id.action_excluir_local) {

            // The local delete skips the background check and the permission test and goes
            // straight to a confirmation handled by RecordActionListener mode 1.
            new AlertDialog.Builder(tab).setTitle(tab.getString(R.string.excluir_tabela_de_preco))
                .setIcon(android.R.drawable.stat_notify_error)
                .setMessage(tab.getString(R.string.deseja_apagar_a_tabela_de_preco))
                .setPositiveButton(android.R.string.ok,
                        new RecordActionListener(pricetable, 1))
                .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    @Override
    public void onValue(Object data) {

        // data must be an Integer, the type index to preselect, with the same 0, 1, 2 order as the
        // adapter below.
        int selIdx = (Integer) data;
        HomeLstTabPrecosActivity tab = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(tab);
        LayoutInflater inflater = tab.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_dialog_tabpreco, null);
        EditText referencia = (EditText) dialogView.findViewById(R.id.txt_tab_preco_referencia);
        EditText nome = (EditText) dialogView.findViewById(R.id.txt_tab_preco_ds_tab);
        Spinner tipo = (Spinner) dialogView.findViewById(R.id.cmb_tipo_tab);
        EditText percentual = (EditText) dialogView.findViewById(R.id.txt_tab_preco_perc_acres_desc);
        TextView ativo = (TextView) dialogView.findViewById(R.id.txt_ativo);
        builder.setView(dialogView);
        builder.setTitle(tab.getString(R.string.nova_tabela_de_precos));
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(tab);
        referencia.setEnabled(!CompanyProfile.current().hasAttachments());
        // The reference field starts with a key from the database helper, chosen according to
        // whether the company profile has attachments.
        referencia.setText(dbHelper.getTabPrecosKey(CompanyProfile.current().hasAttachments()));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(tab, android.R.layout.simple_spinner_dropdown_item, new String[]{
            VMApp.currentApp.getString(R.string.acrescimo),
            VMApp.currentApp.getString(R.string.desconto),
            VMApp.currentApp.getString(R.string.produtos_avulsos)
        });
        tipo.setAdapter(adapter);
        tipo.setSelection(selIdx);
        // Uses SpinnerEnableListener mode 0 here against mode 1 in the edit dialog.
        tipo.setOnItemSelectedListener(new SpinnerEnableListener(percentual, 0));
        // The listener receives the initial index selIdx as well as the views.
        builder.setPositiveButton(android.R.string.ok, new PriceTableEntrySaveListener(
                tab, percentual, selIdx, referencia, nome));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
