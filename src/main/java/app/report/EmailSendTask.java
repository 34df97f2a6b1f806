/*
 * Emails one attachment to every recipient of a send list in the background and records each
 * recipient's outcome through DatabaseHelper.updateSendStatus. onPreExecute shows the activity's
 * shared progress dialog. doInBackground builds the attachment descriptor and message body once,
 * then calls sendEmail for each distinct recipient and publishes a progress line after each send.
 * onPostExecute hides the dialog and shows a completion toast. In test mode one synthetic
 * recipient, addressed to the current profile's email, replaces the list's stored recipients, and
 * a failure for one recipient is stored as an "E" status while the loop moves on.
 */
package app.report;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.db.EmailContato;
import app.ui2.Constants;
import app.ui2.FileInfo;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailSendTask extends AsyncTask<Void, String, Void> {

    /**
     * The one file attached to every message; its name and extension also give the attachment's
     * name and MIME type.
     */
    public final File attachment;

    public final HomeListasEnvioEmailsActivity activity;
    public final DocumentSettings listaEnvio;
    /**
     * When true, the list's stored recipients are ignored and a single message goes to the current
     * company profile's email.
     */
    public final boolean testMode;

    public EmailSendTask(HomeListasEnvioEmailsActivity activity, HomeListasEnvioEmailsActivity activity1, DocumentSettings listaEnvio, File attachment, boolean testMode) {
        this.activity = activity;
        this.listaEnvio = listaEnvio;
        this.testMode = testMode;
        this.attachment = attachment;
    }

    /**
     * Sends only when the contact's company has a non-empty address that matches
     * Patterns.EMAIL_ADDRESS; otherwise it records "E" with the invalid-email text. A reply status
     * of "sent" or "queued" records "S", and "error" records "E" with the reply's reject_reason. A
     * null reply or any other status leaves the stored status as it was. A reply with no status
     * key makes JSONObject.get throw JSONException, which reaches the caller.
     */
    public static void sendEmail(DatabaseHelper vmdb, String from, EmailContato contato, String subject, String message, ArrayList<FileInfo> attachments) throws IOException, JSONException {
        JSONObject result = null;
        if (contato.company != null && !TextUtils.isEmpty(contato.company.email) && Patterns.EMAIL_ADDRESS.matcher(contato.company.email).matches()) {

            result = android.support.v4.media.session.SharedHelpers.M(from, contato.label(), "", subject, message, attachments);

            if (result != null) {
                if (result.get("status").equals("sent") || result.get("status").equals("queued")) {
                    vmdb.updateSendStatus("S", String.format(VMApp.currentApp.getString(R.string.email_s_enviado_com_sucesso), contato.label()), contato.contactId);
                } else if (result.get("status").equals("error")) {
                    vmdb.updateSendStatus("E", String.format(VMApp.currentApp.getString(R.string.erro_ao_enviar_s_motivo_s), contato.label(), result.getString("reject_reason")), contato.contactId);
                }
            }
        } else {
            vmdb.updateSendStatus("E", String.format(VMApp.currentApp.getString(R.string.email_s_invalido), contato.label()), contato.contactId);
        }
    }

    @Override
    protected Void doInBackground(Void... strings) {
        File file = attachment;

        try {
            DatabaseHelper vmDataBase = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            DocumentSettings listaEnvio = this.listaEnvio;
            try {
                List<EmailContato> contatos;
                // Test mode builds one contact with companyId 0; its company is filled in inside
                // the loop rather than looked up in the database.
                if (this.testMode) {
                    contatos = new ArrayList<>();
                    EmailContato contato = new EmailContato();
                    contato.companyId = 0;
                    long listaEnvioID = listaEnvio.id;
                    contatos.add(contato);
                } else {
                    contatos = vmDataBase.getListaEnvioDests(listaEnvio.id);
                }
                int index = 0;
                int blueColor = PdfShareUtils.blueColor;
                // The current profile supplies the sender address and, in test mode, the recipient
                // address too.
                CompanyProfile current = CompanyProfile.current();
                String address = current.email;
                // When the profile has no email, the current profile's email becomes the
                // sender.
                if (address.equals(Constants.NO_EMAIL))
                    address = PdfShareUtils.getCurrentUsuario().email;

                ArrayList<FileInfo> attachments = new ArrayList<>();
                FileInfo arquivo = new FileInfo();
                arquivo.name = file.getName();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension is the lower-cased text after the last Constants.DOT. With no
                // separator, lastIndexOf returns -1, so the whole name is used, and an unknown
                // extension yields a null MIME type.
                arquivo.mimeType = mime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(Constants.DOT) + 1).toLowerCase());
                arquivo.path = file.getAbsolutePath();
                attachments.add(arquivo);

                // Built once and shared by all recipients: the list's body and signature with
                // Constants.NEWLINE turned into Constants.LINE_BREAK, followed by two breaks and a
                // fixed footer from string resources.
                String body = "";
                body += listaEnvio.body.replace(Constants.NEWLINE, Constants.LINE_BREAK);
                body += Constants.LINE_BREAK;
                body += listaEnvio.signature.replace(Constants.NEWLINE, Constants.LINE_BREAK);
                body += Constants.LINE_BREAK + Constants.LINE_BREAK;
                body += VMApp.currentApp.getString(R.string.e_mail_gerado_com_o_a_href_http_vendasmobile_neoquard_com_br_app_vendas_mobile_a);

                // Keyed by contato.label(), so contacts with the same label get one message, and
                // only the first one seen is sent and given a status.
                Hashtable<String, EmailContato> control = new Hashtable<>();
                for (EmailContato contato : contatos) {
                    // Counts every contact, skipped duplicates included, so with contacts A, A, B
                    // the progress line for B reads 3 of 3.
                    index++;
                    try {
                        if (testMode) {
                            Company dest = new Company();
                            dest.name = "teste";
                            dest.email = current.email;
                            contato.company = dest;
                        } else {
                            contato.company = vmDataBase.getEmpresa(contato.companyId);
                        }

                        if (control.containsKey(contato.label())) {
                            continue;
                        }

                        control.put(contato.label(), contato);

                        String subject = listaEnvio.subject;
                        sendEmail(vmDataBase, address, contato, subject, body, attachments);
                        // Published only after a send that did not throw; a missing company shows
                        // an empty name, and Locale.US keeps the index and total in ASCII digits.
                        publishProgress(String.format(Locale.US, VMApp.currentApp.getString(R.string.enviando_s_d_d), contato.company == null ? "" : contato.company.name, index, contatos.size()));

                    } catch (SSLException e) {
                        // SSL failures are also logged under the "error" tag before the same "E"
                        // status write used for other exceptions.
                        Log.d("error", e.toString());
                        e.printStackTrace();
                        vmDataBase.updateSendStatus("E", String.format(VMApp.currentApp.getString(R.string.erro_ao_enviar_s_motivo_s), contato.label(), e.toString()), contato.contactId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other failure for this contact, including a JSONException from
                        // sendEmail, is stored as "E" with the exception text, and the loop
                        // continues with the next contact.
                        vmDataBase.updateSendStatus("E", String.format(VMApp.currentApp.getString(R.string.erro_ao_enviar_s_motivo_s), contato.label(), e.toString()), contato.contactId);
                    }
                }

            } catch (Exception e) {
                // A failure outside the per-contact loop, such as loading the recipients or the
                // profile, ends the run without writing any status, and onPostExecute still shows
                // the completion toast.
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void avoid) {
        // Runs on the main thread once doInBackground returns, whatever happened in it, because
        // every Exception there is caught.
        HomeListasEnvioEmailsActivity activity = this.activity;
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.hide();
        Toast.makeText(activity, activity.getString(R.string.processo_finalizado), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPreExecute() {
        HomeListasEnvioEmailsActivity activity = this.activity;
        // The dialog is stored on the activity, created once and reused by later tasks. It cannot
        // be cancelled by the user, so it stays up until onPostExecute hides it.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setMessage(activity.getString(R.string.loading));
        }
        activity.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... messages) {
        HomeListasEnvioEmailsActivity activity = this.activity;
        // Progress messages are dropped while the dialog is not showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.setMessage(messages[0]);
    }
}
