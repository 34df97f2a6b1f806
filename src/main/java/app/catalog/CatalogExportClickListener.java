/*
 * Turns the activity's loaded spreadsheet into a JSON document holding one kind of record list,
 * writes it to a temp file in the shared directory and hands that file to ImportarCatalogoTask for
 * import. The mode given at construction picks which list is exported. A press does nothing when
 * the activity has no spreadsheet loaded. Any failure while building or writing the JSON shows the
 * read-failure message instead of starting the task.
 */
package app.catalog;

import android.content.DialogInterface;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public final class CatalogExportClickListener implements DialogInterface.OnClickListener {
    public final ImportarCadastrosActivity activity;
    /**
     * Value 1 maps to key empresas, 2 to produtos, 3 to cond_pagtos, 4 to formas_cobrancas, 5 to
     * marcas and 6 to tabprecos; any other value leaves the top-level object empty.
     */
    public final int exportType;

    public CatalogExportClickListener(ImportarCadastrosActivity activity, int mode) {
        this.activity = activity;
        this.exportType = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int value) {
        ImportarCadastrosActivity importarCatalogoActivity = this.activity;
        if (importarCatalogoActivity.spreadsheet != null) {
            try {
                int n;
                JSONObject jSONObject = new JSONObject();
                JSONObject jSONObject2 = new JSONObject();
                // At most one branch matches because the mode is fixed. The matching list goes
                // into the inner object, which is then nested under the key CatalogoQuard.
                if (1 == this.exportType) {
                    jSONObject2.put("empresas", importarCatalogoActivity.spreadsheet.toClienteJson());
                    jSONObject.put("CatalogoQuard", jSONObject2);
                }
                if (2 == (n = this.exportType)) {
                    jSONObject2.put("produtos", importarCatalogoActivity.spreadsheet.toMaterialJson());
                    jSONObject.put("CatalogoQuard", jSONObject2);
                }
                if (3 == n) {
                    jSONObject2.put("cond_pagtos", importarCatalogoActivity.spreadsheet.toCondicaoJson());
                    jSONObject.put("CatalogoQuard", jSONObject2);
                }
                if (4 == n) {
                    jSONObject2.put("formas_cobrancas", importarCatalogoActivity.spreadsheet.toCobrancaJson());
                    jSONObject.put("CatalogoQuard", jSONObject2);
                }
                if (6 == n) {
                    jSONObject2.put("tabprecos", importarCatalogoActivity.spreadsheet.toTabelaPrecoJson());
                    jSONObject.put("CatalogoQuard", jSONObject2);
                }
                if (5 == n) {
                    jSONObject2.put("marcas", importarCatalogoActivity.spreadsheet.toMarcaJson());
                    jSONObject.put("CatalogoQuard", jSONObject2);
                }
                // The temp name gets the shared prefix and no suffix, and the JSON is written with
                // an indent of one space per nesting level.
                File file = File.createTempFile(Constants.TEMP_FILE_PREFIX, "", PdfShareUtils.getSharedDir());
                ImportarCadastrosActivity.writeFile(file, jSONObject.toString(1));
                CompanyProfile empresa = CompanyProfile.current();
                // The task receives the file, the current company profile and that profile user's
                // price tables. It reports through the activity's progress bar and message label.
                ArrayList arrayList = DatabaseHelper.getInstance(importarCatalogoActivity).getTabPrecos(empresa.userId, false);
                new ImportarCatalogoTask(importarCatalogoActivity, importarCatalogoActivity, file, importarCatalogoActivity.progressBar, importarCatalogoActivity.messageLabel, empresa, arrayList).execute();
            }
            catch (Exception exception) {
                PdfShareUtils.showMessage(importarCatalogoActivity, VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
                exception.printStackTrace();
            }
        }
    }
}
