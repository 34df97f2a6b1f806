/*
 * Handles clicks on the export/import screen, with the branch fixed by mode. Mode 0 starts
 * FireShareActivity. Any other mode opens a text input dialog, titled with the importar_cadastros
 * string, for pasting an export code.
 */
package app.ui4;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.db.CompanyProfile;
import app.report.BaixaController;
import app.ui3.PinOrTextInputDialog;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.ExportarImportarActivity;
import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class ImportExportClickListener implements View.OnClickListener {
    public final int mode;
    public final ExportarImportarActivity activity;

    public ImportExportClickListener(ExportarImportarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExportarImportarActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Open the sharing screen
                int i = ExportarImportarActivity.DEFAULT_POSITION;
                activity.getClass();
                Intent intent = new Intent(activity, FireShareActivity.class);
                activity.startActivity(intent);
                return;
            default:
                // Import records from a pasted export code (not available in the online version)
                int i2 = ExportarImportarActivity.DEFAULT_POSITION;
                activity.getClass();
                // When the current company profile reports hasAttachments, the import is blocked:
                // only the unavailable-option message appears and no dialog opens.
                if (CompanyProfile.current().hasAttachments()) {
                    PdfShareUtils.showMessage(view.getContext(), VMApp.currentApp.getString(R.string.opcao_indisponivel_na_versao_online));
                    return;
                }
                String string = activity.getString(R.string.cole_o_c_digo_exporta_o);
                int red = PdfShareUtils.blueColor;
                // The prompt string and an empty initial text go to the dialog, with a
                // BaixaController built as mode 25 on the activity as its handler.
                PinOrTextInputDialog pinOrTextInputDialog = new PinOrTextInputDialog(activity, string, "", new BaixaController(25, activity, activity));
                String string2 = VMApp.currentApp.getString(R.string.importar_cadastros);
                // The title is set on the dialog's own AlertDialog.Builder, and show() on that
                // same builder displays it.
                AlertDialog.Builder builder = pinOrTextInputDialog.builder;
                builder.setTitle(string2);
                builder.show();
                return;
        }
    }
}
