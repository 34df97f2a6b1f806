/*
 * Handles the results of the import screen's pickers and forwards import requests, choosing the
 * handler by mode. Mode 0 takes a picked folder, lists its documents and asks the user to confirm
 * importing that many images. Any other mode takes a picked file, copies it into the cache and
 * passes it to SpreadsheetHandler.importFile. Both paths set up a SpreadsheetHandler whose data is
 * a callback that passes an ImportRequest to the activity's processImportRequest.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.adapter.ValueCallback;
import app.catalog.DialogActionListener;
import app.catalog.ImportRequest;
import app.report.SpreadsheetHandler;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.sync.TxImportaActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class TxImportaResultCallback implements ActivityResultCallback, ValueCallback {
    public final int mode;
    public final TxImportaActivity activity;

    private void handleFolderResult(Object finalResult) {
        ActivityResult result = (ActivityResult) finalResult;
        TxImportaActivity txImportaActivity = this.activity;
        int i = TxImportaActivity.requestCode;
        // -1 is Activity.RESULT_OK, so a cancelled or failed pick does nothing.
        if (result.getResultCode() == -1) {
            Uri treeUri = result.getData().getData();
            // The tree URI names the chosen folder. It is turned into the document URI of the
            // folder's root so that its children can be listed.
            Uri uriDocUriWithAppendedId = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            p_2 documentFile = new p_2(23, txImportaActivity, uriDocUriWithAppendedId);
            ArrayList arrayList = new ArrayList();
            for (p_2 child : documentFile.o()) {
                arrayList.add((Uri) child.f);
            }
            // An empty folder only shows the nenhum_arquivo_selecionado message.
            if (arrayList.isEmpty()) {
                PdfShareUtils.showMessage(txImportaActivity, VMApp.currentApp.getString(R.string.nenhum_arquivo_selecionado));
            } else {
                SpreadsheetHandler alertHolder = new SpreadsheetHandler(26);
                alertHolder.target = txImportaActivity;
                alertHolder.data = new SyncConfirmCallback(txImportaActivity, 1);
                if (arrayList.isEmpty()) {
                    PdfShareUtils.showMessage((Activity) alertHolder.target, VMApp.currentApp.getString(R.string.nenhum_arquivo_selecionado));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) alertHolder.target);
                    builder.setTitle(VMApp.currentApp.getString(R.string.importacao_de_imanges));
                    // The count comes from a plural resource, so 3 files use the plural form for
                    // 3. Only the positive button, through DialogActionListener with the URI list,
                    // continues the import, and setCancelable(false) stops the dialog from being
                    // dismissed without a button.
                    builder.setMessage(VMApp.getPluralString(R.plurals.qtde_imagens, arrayList.size(), Integer.valueOf(arrayList.size()))).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogActionListener(0, alertHolder, arrayList)).setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        }
    }

    private void handleFileResult(Object finalResult) {
        ActivityResult result = (ActivityResult) finalResult;
        TxImportaActivity txImportaActivity = this.activity;
        int i = TxImportaActivity.requestCode;
        if (result.getResultCode() == -1) {
            Intent dados = result.getData();
            // A missing intent or URI ends here without a message.
            if (dados != null) {
                SpreadsheetHandler alertHolder = new SpreadsheetHandler(26);
                alertHolder.target = txImportaActivity;
                alertHolder.data = new TxImportaResultCallback(txImportaActivity, 2);
                Uri uri = dados.getData();
                if (uri != null) {
                    // The picked content is copied to a cache file first, and a null copy aborts
                    // silently.
                    File file = SalesUtils.copyUriToCache((Activity) alertHolder.target, uri);
                    if (file == null) {
                        return;
                    }
                    try {
                        // The zip check on the copy decides how importFile reads it.
                        alertHolder.importFile(file, SalesUtils.isZipFile(file));
                    } catch (IOException e) {
                        // the failed import is reported to the user
                        int level = PdfShareUtils.logLevel;
                        // Any IOException from the import is shown to the user as its toString
                        // text.
                        PdfShareUtils.showMessage((Activity) alertHolder.target, e.toString());
                    }
                }
            }
        }
    }

    public TxImportaResultCallback(TxImportaActivity txImportaActivity, int i) {
        this.mode = i;
        this.activity = txImportaActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object finalResult) {
        switch (this.mode) {
            case 0:
                handleFolderResult(finalResult);
                break;
            default:
                handleFileResult(finalResult);
                break;
        }
    }

    @Override // app.adapter.ValueCallback
    public void onValue(Object finalResult) {
        int i = TxImportaActivity.requestCode;
        this.activity.processImportRequest((ImportRequest) finalResult);
    }
}
