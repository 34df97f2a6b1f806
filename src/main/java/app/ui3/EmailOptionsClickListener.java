/*
 * Handles the buttons of the report options dialog: mode 0 saves the send options, and any other
 * mode just dismisses the dialog. Saving writes each checkbox as a per-user boolean setting and
 * each alternative address as a user registry value. When the license is blocked and either JSON
 * option is checked, a BoletoGenerator is shown instead of dismissing, so the dialog stays open.
 */
package app.ui3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.SettingsCache;
import app.report.BoletoGenerator;
import app.ui2.PdfShareUtils;

public final class EmailOptionsClickListener implements View.OnClickListener {

    public final ReportOptionsDialog host;
    public final int mode;

    public EmailOptionsClickListener(ReportOptionsDialog rpt, int mode) {
        this.mode = mode;
        host = rpt;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            default:
                host.dialog.dismiss();
                break;
            case 0:
                // The first alternative address and its copy address are stored only while their
                // checkboxes are checked; otherwise an empty string is saved in their place.
                String email = ((CheckBox) host.alternativoCheck).isChecked() ? ((EditText) host.emailAlternativo).getText().toString() : "";
                String ccEmail = ((CheckBox) host.marcasLabel).isChecked() ? ((EditText) host.ccEmailAlternativo).getText().toString() : "";

                int confirma = PdfShareUtils.blueColor;

                // Every setting below is keyed by the current profile's userId, so each user keeps
                // separate options.
                long companyId = CompanyProfile.current().userId;
                SettingsCache.setUserBoolean(companyId, host.pdfCheck.isChecked(), "envia_pdf");
                SettingsCache.setUserBoolean(companyId, host.excelCheck.isChecked(), "envia_xls");
                SettingsCache.setUserBoolean(companyId, host.csvCheck.isChecked(), "envia_csv");
                SettingsCache.setUserBoolean(companyId, host.jsonCheck.isChecked(), "envia_json");

                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.empresaCheck).isChecked(), "envia_email_empresa");
                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.ccEmpresaCheck).isChecked(), "envia_cc_email_empresa");
                DatabaseHelper.getDefaultInstance().saveUserRegistry(companyId, "envia_email_alternativo", email, "");
                DatabaseHelper.getDefaultInstance().saveUserRegistry(companyId, "envia_cc_email_alternativo", ccEmail, "");

                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.categoriasLabel).isChecked(), "envia_pdf2");
                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.marcasMap).isChecked(), "envia_xls2");
                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.categoriasMap).isChecked(), "envia_csv2");
                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.json2Check).isChecked(), "envia_json2");
                SettingsCache.setUserBoolean(companyId, ((CheckBox) host.ocultarPrecoCheck).isChecked(), "ocultar_preco");
                // Unlike the first pair, the second alternative address and its copy address are
                // saved as typed, whatever the state of the checkboxes.
                email = ((EditText) host.emailAlternativo2).getText().toString();

                DatabaseHelper.getDefaultInstance().saveUserRegistry(companyId, "envia_email_alternativo2", email, "");
                ccEmail = ((EditText) host.ccEmailAlternativo2).getText().toString();

                DatabaseHelper.getDefaultInstance().saveUserRegistry(companyId, "envia_cc_email_alternativo2", ccEmail, "");

                // Settings are written before this check, so they are kept even when the dialog
                // stays open for the boleto screen.
                if (License.isBlocked() && (host.jsonCheck.isChecked() || ((CheckBox) host.json2Check).isChecked()))
                    new BoletoGenerator(host.activity).show();
                else
                    host.dialog.dismiss();
                break;
        }
    }
}
