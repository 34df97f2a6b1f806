/*
 * Shows a list of email groups that is built in the background from the ids in the "fetchList"
 * intent extra, and sends them by email after a series of checks. onCreate reads the ids, creates
 * the RowAdapter and calls loadSettings. loadSettings copies the send options from the current
 * CompanyProfile into this activity's fields and then starts the BackgroundJob. Those fields drive
 * both the send checks in onOptionsItemSelected and the prefilled settings dialog. One
 * ProgressDialog is kept in a field: showProgress creates it on first use, onResume hides it and
 * onStop dismisses it.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ActionClickListener;
import app.adapter.EmailGroup;
import app.adapter.ObjectCallback2;
import app.adapter.RowAdapter;

import app.db.CompanyProfile;
import app.db.License;

import app.report.BackgroundJob;
import app.report.BoletoGenerator;
import app.report.DialogClickHandler3;
import app.report.DialogClickListener;
import app.report.EmailSettingsClickListener;

import app.ui2.PdfShareUtils;

import app.ui3.EntityHistoryDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeLstEnvioEmailsFragment
        extends VMAppCompatActivity
        implements ObjectCallback2 {
    public RowAdapter adapter;
    /**
     * Holds the ids from the intent extra, or an empty list when the activity was started without
     * extras.
     */
    public ArrayList fetchList;
    public ProgressDialog progressDialog;
    /**
     * True only when the profile's sendConfigured value is "S". While it is false, the send action
     * opens the settings dialog instead of sending.
     */
    public boolean hasEmailConfig = false;

    /**
     * The attachment and recipient flags mirror CompanyProfile values compared against "S" in
     * loadSettings, and they are the initial checkbox states in the settings dialog.
     */
    public boolean attachPdf = false;
    public boolean attachJson = false;
    public boolean attachExcel = false;
    public boolean attachCsv = false;
    public boolean sendToCompany = false;
    public boolean sendCopyToSender = false;
    /**
     * An empty string means there is no alternate recipient. The dialog ticks its checkbox only
     * when this is non-empty, and the recipient check treats empty as unset.
     */
    public String alternateEmail = "";
    /**
     * Follows the same empty-means-off rule as alternateEmail, for the represented company's copy.
     */
    public String representedEmail = "";

    public static final int defaultFlags = 0;

    @Override
    public final void onObject(Object object) {
        EmailGroup emailGroup = (EmailGroup) object;
        new EntityHistoryDialog(this, emailGroup.code).show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_envio_emails_pedido_venda_activity);
        fetchList = new ArrayList();

        // Without extras the activity stops here, so fetchList stays empty and neither the adapter
        // nor the settings are set up.
        if (getIntent().getExtras() == null)
            return;

        fetchList = getIntent().getExtras().getStringArrayList("fetchList");

        adapter = new RowAdapter(this, this, 1);
        loadSettings();

        ListView ltPedidos = findViewById(R.id.lvPedidosEmail);
        ltPedidos.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_lst_enviar_email_pedidos, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_selecionar_todos_emails:
                EmailGroup emailGroup;
                // Marks every non-null row active, then notifyDataSetInvalidated makes the list
                // redraw with the new states.
                for (int i = 0; i < adapter.getCount(); i++) {
                    emailGroup = (EmailGroup) adapter.getItem(i);
                    if (emailGroup != null)
                        emailGroup.active = true;
                }
                adapter.notifyDataSetInvalidated();
                break;

            case R.id.action_enviar_email_config:
                showEmailSettingsDialog();
                break;

            case R.id.action_enviar_email_pedido:
                // A blocked license stops this action before any other check runs.
                if (License.isBlocked()) {
                    new BoletoGenerator(this).showBlockedMessage();
                    break;
                }
                // Without saved settings the dialog opens instead and false is returned, so no
                // send starts.
                if (!hasEmailConfig) {
                    showEmailSettingsDialog();
                    return false;
                }

                // At least one recipient is required: company, sender copy, alternate address or
                // represented address. If all four are off or empty, only the message is shown.
                if (!sendToCompany && !sendCopyToSender && alternateEmail.isEmpty() && representedEmail.isEmpty()) {
                    PdfShareUtils.showMessage(this, getString(R.string.nenhum_destinatario_toque_icone_configuracao));
                    return false;
                }

                int sendFlags = PdfShareUtils.blueColor;


                String fromAddress = CompanyProfile.current().email;

                // TextUtils.isEmpty covers both null and "", and the address must also match
                // Android's EMAIL_ADDRESS pattern. For example, "vendas@" fails, so only the
                // message is shown.
                if (TextUtils.isEmpty(fromAddress) || !Patterns.EMAIL_ADDRESS.matcher((fromAddress)).matches()) {
                    PdfShareUtils.showMessage(this,
                            VMApp.currentApp.getString(R.string.e_mail_remetente_invalido_verifique_o_e_mail_no_cadastro_da_representada));
                    return true;
                }

                // The send runs only when OK is pressed, through DialogClickListener with code 21
                // and the sender address checked above.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.envio_de_e_mails))
                        .setMessage(getString(R.string.confirma_o_envio_dos_e_mails))
                        .setPositiveButton(getString(android.R.string.ok), new DialogClickListener(21, this, fromAddress))
                        .setNegativeButton(android.R.string.cancel, null).show();
                System.gc();
                break;

            case R.id.action_enviar_email_pedido_alternat:
                if (License.isBlocked()) {
                    new BoletoGenerator(this).showBlockedMessage();
                    break;
                }

                // The alternate send skips the settings, recipient and sender checks above and
                // goes straight to confirmation through DialogClickHandler3 with code 11.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.envio_de_e_mails))
                        .setMessage(getString(R.string.confirma_o_envio_dos_e_mails))
                        .setPositiveButton(getString(android.R.string.ok), new DialogClickHandler3(this, 11))
                        .setNegativeButton(android.R.string.cancel, null).show();
                adapter.notifyDataSetInvalidated();
                break;
        }

        return true;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Hides, rather than dismisses, a progress dialog still showing when the user returns.
        hideProgress();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (progressDialog != null)
            progressDialog.dismiss();

    }


    /**
     * Each flag is true only for the exact value "S", so values such as "N" or "s" leave it false.
     * Excel and CSV are read from extraB and extraC. The BackgroundJob is started last, after
     * every option field is set.
     */
    public final void loadSettings() {
        CompanyProfile profile =
        CompanyProfile.current();
        hasEmailConfig = profile.sendConfigured.equals("S");
        sendToCompany = profile.sendAsCompany.equals("S");
        sendCopyToSender = profile.sendAsSender.equals("S");

        attachPdf = profile.sendPdf.equals("S");
        attachExcel = profile.extraB.equals("S");
        attachCsv = profile.extraC.equals("S");
        attachJson = profile.sendJson.equals("S");

        alternateEmail = profile.alternateEmail;
        representedEmail = profile.representedEmail;

        // While email is not configured, a tip view is made visible and clickable, and
        // ActionClickListener with code 18 handles the click.
        if (!hasEmailConfig) {
            View tip = findViewById(R.id.txt_dica_opcoes);
            tip.setVisibility(View.VISIBLE);
            tip.setOnClickListener(new ActionClickListener(18, this, tip));
        }

        new BackgroundJob(this, this, fetchList).execute();
    }

    /**
     * emailCompanyName must not be null. An empty name picks the two-value string; otherwise the
     * three-value string is used, with the company first. For example, ("", "1024", "N") formats
     * pedido_s_s with 1024 and N.
     */
    public final String formatPedidoTitle(String emailCompanyName, String docNumOrBudgNum, String name) {
        if (emailCompanyName.equals(""))
            return String.format(getString(R.string.pedido_s_s), docNumOrBudgNum, name);
        else
            return String.format(getString(R.string.pedido_s_s_s), emailCompanyName, docNumOrBudgNum, name);
    }

    /**
     * File.createTempFile throws IllegalArgumentException when the prefix is shorter than three
     * characters, and a null suffix gives ".tmp". The file gets a unique name in
     * PdfShareUtils.getSharedDir(), starting with the formatted pedido_s2 text.
     */
    public final File createPedidoTempFile(String number, String suffix) throws IOException {
        return File.createTempFile(
                String.format(getString(R.string.pedido_s2), number),
                suffix,
                PdfShareUtils.getSharedDir()
        );
    }

    /**
     * Hiding keeps the instance, so showProgress can show the same dialog again.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.hide();
    }

    /**
     * Builds the dialog only once. It cannot be cancelled by the back key or an outside touch, so
     * it stays until hideProgress or onStop.
     */
    public static void showProgress(HomeLstEnvioEmailsFragment activity) {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setMessage(activity.getString(R.string.loading));
        }
        activity.progressDialog.show();
    }

    public final void showEmailSettingsDialog() {
        // Cancelling closes the dialog without changing any field. On OK,
        // EmailSettingsClickListener receives every widget.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View dlgView = getLayoutInflater().inflate(R.layout.activity_dialog_envio_emails, null);
        builder.setView(dlgView);

        builder.setTitle(getString(R.string.definicoes_do_envio));

        final CheckBox chkPdf = dlgView.findViewById(R.id.chk_anexa_pdf);
        final CheckBox chkExcel = dlgView.findViewById(R.id.chk_anexa_excel);
        final CheckBox chkCsv = dlgView.findViewById(R.id.chk_anexa_csv);
        final CheckBox chkJson = dlgView.findViewById(R.id.chk_anexa_json);
        final CheckBox chkForCompany = dlgView.findViewById(R.id.chk_envio_empresa);
        final CheckBox chkAsAlternate = dlgView.findViewById(R.id.chk_envio_alternativo);
        final CheckBox chkSendCopy = dlgView.findViewById(R.id.chk_envio_copia_remetente);
        final CheckBox chkSendRepresentedCopy = dlgView.findViewById(R.id.chk_envio_copia_representada);
        final EditText txtAlternateEmail = dlgView.findViewById(R.id.txt_email_alternativo);
        final TextView txtFromEmail = dlgView.findViewById(R.id.txt_email_remetente);
        final TextView txtRepresentedEmail = dlgView.findViewById(R.id.txt_email_representada);

        chkPdf.setChecked(attachPdf);

        chkExcel.setChecked(attachExcel);
        chkCsv.setChecked(attachCsv);
        chkJson.setChecked(attachJson);
        chkForCompany.setChecked(sendToCompany);
        // The alternate and represented checkboxes start ticked whenever their address is
        // non-empty, because only the address strings are stored in this activity.
        chkAsAlternate.setChecked(!alternateEmail.isEmpty());
        txtAlternateEmail.setText(alternateEmail);

        chkSendCopy.setChecked(sendCopyToSender);
        // The sender address is read fresh from the profile and only displayed here.
        txtFromEmail.setText(CompanyProfile.current().email);
        chkSendRepresentedCopy.setChecked(!representedEmail.isEmpty());
        txtRepresentedEmail.setText(representedEmail);

        builder.setPositiveButton(android.R.string.ok, new EmailSettingsClickListener(this, chkPdf, chkExcel, chkCsv, chkJson, chkForCompany, chkSendCopy, chkAsAlternate, txtAlternateEmail, chkSendRepresentedCopy, txtRepresentedEmail));

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.show();
    }

}
