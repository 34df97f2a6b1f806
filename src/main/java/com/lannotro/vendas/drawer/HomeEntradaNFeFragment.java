/*
 * Reads NFe XML files into a list of document items and saves them as an incoming document with
 * installments. onCreate stops early for online profiles or for users without the NFe reader
 * permission. Otherwise it builds the list adapter, starts a background task and registers the
 * file picker launcher that the import menu item uses. The save menu item needs nfeInfo, rejects a
 * document already recorded for the same supplier and then asks for confirmation;
 * checkProductsRegistered and showInstallmentsDialog share invoiceData, nfeInfo and the adapter's
 * items. Pressing back with a non-empty list asks whether to save before leaving.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ScreenListAdapter;
import androidx.fragment.app.n0_2;


import app.report.ActivityCallbackDispatcher;
import app.report.NfeDialogClickListener;
import app.report.NfeEntryHandler;
import app.report.ProductEditTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.List;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.InstallmentDialog2;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.PaymentTitle;
import app.db.SalesDocument;
import app.db.SalesDocument2;

/**
 * Entrada de documentos via leitura de arquivos NFe (xml)
 */

public class HomeEntradaNFeFragment extends VMAppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created once per screen and filled in place; showInstallmentsDialog passes this same
     * instance to the installment dialog.
     */
    public final SalesDocument invoiceData = new SalesDocument();

    /**
     * Stays null when onCreate returns early, so the import item checks it before launching.
     */
    public ActivityResultLauncher filePicker;
    /**
     * Set by checkProductsRegistered: true when any listed item has materialId 0.
     */
    public boolean missingProducts;
    public ScreenListAdapter adapter;
    public ListView listView;
    /**
     * Null until assigned outside this class; the save item and showInstallmentsDialog both read
     * it.
     */
    public SalesDocument2 nfeInfo;
    public View infoLayout;

    @Override
    public final void onBackPressed() {
        // adapter is null when onCreate returned early, so this check also covers that case and
        // lets back close the screen directly.
        if ((adapter != null) && (adapter.getCount() > 0)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas))
                .setCancelable(false)
                .setPositiveButton(VMApp.currentApp.getString(R.string.sim), new NfeDialogClickListener(this, 3))
                .setNegativeButton(VMApp.currentApp.getString(R.string.nao), new NfeDialogClickListener(this, 2))
                .setNeutralButton(android.R.string.cancel, null)
                .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_entrada_nfe_activity);
        infoLayout = findViewById(R.id.llInfoNfe);

        CompanyProfile currentProfile = CompanyProfile.current();
        // Online profiles get a message, and the adapter, list and picker are not set up, so those
        // fields stay null.
        if (currentProfile.hasAttachments()) {
            PdfShareUtils.showMessage(this, getString(R.string.opcao_indisponivel_na_versao_online));
            return;
        }

        // Setup also stops here when the user is blocked from the NFe reader, leaving the same
        // fields null.
        if (SalesUtils.checkAccessBlocked(this, "PERM_LEITOR_NFE")) {
            return;
        }

        adapter = new ScreenListAdapter(this, new NfeEntryHandler(this));
        listView = (ListView) findViewById(R.id.lvNFe);
        listView.setAdapter(adapter);

        new Thread(new ProductEditTask(this, 4)).start();
        // registerForActivityResult has to run while the activity is being created; the launcher
        // it returns is what the import menu item starts.
        filePicker = registerForActivityResult(new n0_2(4),
                new ActivityCallbackDispatcher(this, 3));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_entrada_nfe, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        boolean interruptProcess = false;
        CompanyProfile currentProfile = CompanyProfile.current();
        // This check runs before the item id is read, so on online profiles every menu item
        // returns false.
        if (currentProfile.hasAttachments()) {
            PdfShareUtils.showMessage(this, getString(R.string.opcao_indisponivel_na_versao_online));
            interruptProcess = true;
        }

        if (interruptProcess) {
            return false;
        }

        int itemId = item.getItemId();

        if (itemId == R.id.action_importar_xml) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Limits the system document picker to openable files of type text/xml.
            intent.setType("text/xml");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (filePicker == null) {
                return false;
            }
            filePicker.launch(intent);
            return true;

        } else if (itemId == R.id.action_salvar_lista_prod) {
            // With no read data there is nothing to save, so the user is told that no file was
            // read.
            if (nfeInfo == null) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nao_foi_realizada_a_leitura_de_nenhum_arquivo));
                return false;
            }

            int infocolor = PdfShareUtils.blueColor;

            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
            // Looks up the company matching nfeInfo.customer within the current profile.
            Company supplier = db.findEmpresaByCnpj(nfeInfo.customer, CompanyProfile.current().profileId, 0);

            // caso o fornecedor exista, verifica se o documento já existe, não permitindo inseri-lo novamente
            if (supplier != null) {

                // The search uses the user, the supplier's idEmpresa, invoiceData.docId and
                // nfeInfo.status, and any match cancels the save. When no supplier is found this
                // check is skipped, so a first document from a new supplier goes straight to
                // confirmation.
                List<?> duplicatedDoctos = db.findDuplicateDoctos(
                        invoiceData.userId, supplier.idEmpresa, invoiceData.docId, nfeInfo.status);
                if (duplicatedDoctos.size() > 0) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_documento_ja_foi_cadastrado_para_este_fornecedor_processo_cancelado));
                    return false;
                }
            }

            // Saving happens only if the user confirms; this method returns before that.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas))
                    .setCancelable(false)
                    .setPositiveButton(VMApp.currentApp.getString(R.string.sim), new NfeDialogClickListener(this, 0))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

            return true;
        }

        // Items not handled above still report the event as consumed.
        return true;
    }

    /**
     * Requires nfeInfo and invoiceData.titles to be set. Copies nfeInfo.serverId into
     * invoiceData.companyId, turns the title list into an array and opens the installment dialog
     * on the same invoiceData.
     */
    public final void showInstallmentsDialog() {
        invoiceData.companyId = nfeInfo.serverId;
        PaymentTitle[] titles = new PaymentTitle[invoiceData.titles.size()];
        invoiceData.titles.toArray(titles);
        InstallmentDialog2 installments = new InstallmentDialog2(this, invoiceData, titles,
                new NfeEntryHandler(this));
        Dialog dialog = installments.dialog;
        dialog.setTitle(VMApp.currentApp.getString(R.string.parcelas));
        dialog.show();
    }

    /**
     * Needs the adapter built in onCreate. Scans the items and stops at the first one with
     * materialId 0; for items with ids 12, 0 and 7 it stops at the second. Null items are skipped.
     * If a product is missing, the user is asked to register the products; otherwise the
     * installments dialog opens directly.
     */
    public final void checkProductsRegistered() {
        missingProducts = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            DocumentItem docto = (DocumentItem) adapter.getItem(i);
            if (docto != null) {
                if (docto.materialId == 0) {
                    missingProducts = true;
                    break;
                }
            }
        }

        // The flag is cleared before the loop, so each call reflects the current items.
        if (missingProducts) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(VMApp.currentApp.getString(R.string.cadastrar_produtos))
                    .setMessage(VMApp.currentApp.getString(R.string.atencao_existem_produtos_que_nao_estao_no_cadastro_do_app_deseja_que_sejam_cadastrados))
                    .setPositiveButton(getString(android.R.string.ok), new NfeDialogClickListener(this, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            missingProducts = false;
            showInstallmentsDialog();
        }
    }
}
