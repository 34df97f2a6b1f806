/*
 * Handles the results of two pickers for ImportarCadastrosActivity, with the mode fixed at
 * construction choosing the branch. Mode 0 takes a single picked document, copies it into the
 * cache and asks the activity to confirm it, passing whether the copy is a zip archive. Every
 * other mode takes a picked directory tree and obtains an array from p_2. It then shows a
 * confirmation dialog with the array's length, and the dialog's positive button hands that array
 * to BloquearListener.
 */
package app.catalog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.report.BloquearListener;
import app.ui2.SalesUtils;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;

import java.io.File;
import java.io.IOException;

public final class ImportCadastrosResultListener implements ActivityResultCallback {
    public final int mode;
    public final ImportarCadastrosActivity activity;

    public ImportCadastrosResultListener(ImportarCadastrosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object object) {
        switch(this.mode) {
            case 0: {
                ImportarCadastrosActivity importarCatalogoActivity = this.activity;
                ActivityResult activityResult = (ActivityResult)object;
                int n = ImportarCadastrosActivity.NO_REQUEST;
                importarCatalogoActivity.getClass();
                Intent data;
                // -1 is Activity.RESULT_OK. A cancelled picker, missing intent, missing URI or
                // failed cache copy ends the callback without any message.
                if (activityResult.mResultCode == -1 && (data = activityResult.mData) != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        File file = SalesUtils.copyUriToCache(importarCatalogoActivity, uri);
                        if (file != null) {
                            try {
                                // An IOException from the confirmation step is only printed, so
                                // the user sees nothing.
                                importarCatalogoActivity.confirmLargeFile(file, SalesUtils.isZipFile(file));
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ImportarCadastrosActivity importarCatalogoActivity = this.activity;
                ActivityResult activityResult = (ActivityResult)object;
                int n = ImportarCadastrosActivity.NO_REQUEST;
                importarCatalogoActivity.getClass();
                if (activityResult.mResultCode == -1) {
                    Intent data = activityResult.mData;
                    Uri uri = data.getData();
                    // The tree URI is turned into a document URI for the tree's root, which p_2
                    // receives together with the activity.
                    Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                    p_2[] paArray = new p_2(23, importarCatalogoActivity, uri2).o();
                    AlertDialog.Builder builder = new AlertDialog.Builder(importarCatalogoActivity);
                    builder.setTitle(VMApp.currentApp.getString(R.string.importacao_de_imanges));
                    // The count fills the plural message. The dialog cannot be cancelled by back
                    // press or an outside touch, and the cancel button closes it without action.
                    builder.setMessage(VMApp.getPluralString(R.plurals.qtde_imagens, paArray.length, paArray.length)).setCancelable(false).setPositiveButton(android.R.string.yes, new BloquearListener(20, importarCatalogoActivity, paArray)).setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        }
    }
}
