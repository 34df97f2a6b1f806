/*
 * Builds an export file off the UI thread and then, back on the UI thread, acts on it for one of
 * two host screens chosen by mode. onPreExecute shows a blocking progress dialog. doInBackground
 * fills the file field and reports whether that worked. onPostExecute dismisses the dialog and
 * picks a follow-up by action: on the list screen it opens or shares the file, and on the email
 * screen it asks to send it as a test email or to the contact list. A failed export shows a toast
 * instead.
 */
package app.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;

import app.db.DocumentSettings;
import app.db.License;
import app.dialog.ConfirmDialogBuilder;
import app.helpers.AppHelpers;
import app.sales.callback.CallbackDispatcher;
import app.util.SqlBuilder;
import app.task.ActionHandler;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.util.Locale;

/**
 * The Boolean result is true only when AppHelpers.createExportFile returned without throwing.
 */
public final class ExportFileTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Selects the follow-up in onPostExecute: 1 opens and 2 shares on the list screen, while 2
     * sends a test email and 3 sends to contacts on the email screen.
     */
    public final int action;
    public final VMAppCompatActivity activity;
    public final Context context;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null when the export throws,
     * and the false-result path never reads it.
     */
    public File file;
    public final DocumentSettings exportRequest;
    // 0: HomeListasEnvioActivity, anything else: HomeListasEnvioEmailsActivity
    public final int mode;
    /**
     * Assigned only in onPreExecute, and onPostExecute dismisses it without a null check, so the
     * task has to be started through execute so that both callbacks run in order.
     */
    public ProgressDialog progressDialog;

    /**
     * The activity must be a HomeListasEnvioActivity when mode is 0 and a
     * HomeListasEnvioEmailsActivity otherwise, because onPreExecute and onPostExecute cast it to
     * that type.
     */
    public ExportFileTask(VMAppCompatActivity vMAppCompatActivity, Context context, DocumentSettings exportRequest, int action, int mode) {
        this.mode = mode;
        this.activity = vMAppCompatActivity;
        this.context = context;
        this.exportRequest = exportRequest;
        this.action = action;
    }

    @Override // android.os.AsyncTask
    public final Boolean doInBackground(Void[] voidArr) {
        // Both modes run the same export; any exception is printed and turned into false so
        // onPostExecute can report it with a toast.
        switch (this.mode) {
            case 0:
                try {
                    this.file = AppHelpers.createExportFile(this.exportRequest);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            default:
                try {
                    this.file = AppHelpers.createExportFile(this.exportRequest);
                    return true;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return false;
                }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Boolean bool) {
        int i11 = this.action;
        VMAppCompatActivity vMAppCompatActivity = this.activity;
        Context context = this.context;
        switch (this.mode) {
            case 0:
                // Mode 0 also does nothing when the task was cancelled; with a null context the
                // progress dialog is left as it is.
                if (context != null && !isCancelled()) {
                    this.progressDialog.dismiss();
                    if (bool.booleanValue()) {
                        final HomeListasEnvioActivity homeListasEnvioActivity = (HomeListasEnvioActivity) vMAppCompatActivity;
                        // Action 1 opens the file and action 2 shares it; any other value only
                        // closes the progress dialog.
                        if (i11 != 1) {
                            if (i11 == 2) {
                                final File file = this.file;
                                final int i12 = HomeListasEnvioActivity.DEFAULT_MODE;
                                homeListasEnvioActivity.getClass();
                                // The file's existence is checked again before sharing; if it is
                                // missing, the o_arquivo_s_nao_existe message with its absolute
                                // path is shown instead.
                                if (!file.exists()) {
                                    PdfShareUtils.showMessage(homeListasEnvioActivity, String.format(VMApp.currentApp.getString(R.string.o_arquivo_s_nao_existe), file.getAbsolutePath()));
                                    break;
                                } else {
                                    PdfShareUtils.shareFile(homeListasEnvioActivity, file, "");
                                    break;
                                }
                            }
                        } else {
                            File file2 = this.file;
                            int i13 = HomeListasEnvioActivity.DEFAULT_MODE;
                            homeListasEnvioActivity.getClass();
                            if (!file2.exists()) {
                                PdfShareUtils.showMessage(homeListasEnvioActivity, String.format(VMApp.currentApp.getString(R.string.o_arquivo_s_nao_existe), file2.getAbsolutePath()));
                            } else {
                                PdfShareUtils.openFile(homeListasEnvioActivity, file2);
                            }
                        }
                    } else {
                        // On a failed export, no file is opened or shared; the toast is the only
                        // feedback.
                        SqlBuilder.showToast(VMApp.currentApp, R.string.nao_foi_possivel_gerar_a_tabela_de_precos_tente_novamente, context, 1);
                        return;
                    }
                }
                break;
            default:
                // Unlike mode 0, this branch runs even after cancellation, as long as the context
                // is set.
                if (context != null) {
                    this.progressDialog.dismiss();
                    if (bool.booleanValue()) {
                        final HomeListasEnvioEmailsActivity homeListasEnvioEmailsActivity = (HomeListasEnvioEmailsActivity) vMAppCompatActivity;
                        // Action 2 asks to send a test email to the session's address and action 3
                        // asks to send to the contact list; other values only close the progress
                        // dialog.
                        if (i11 != 2) {
                            if (i11 == 3) {
                                final File file3 = this.file;
                                // The contact count must be from 1 to 500. With 0, a message is
                                // shown and nothing is sent. With 501, the
                                // foi_ultrapassado_o_maximo_contatos message is shown. With 500,
                                // the flow goes on to the license check.
                                if (homeListasEnvioEmailsActivity.envioList.contactCount == 0) {
                                    PdfShareUtils.showMessage(homeListasEnvioEmailsActivity, VMApp.currentApp.getString(R.string.nao_foram_definidos_contatos_para_o_envio_do_catalogo));
                                    break;
                                } else {
                                    if (homeListasEnvioEmailsActivity.envioList.contactCount <= 500) {
                                        // With a blocked license, BoletoGenerator is shown in place
                                        // of the send confirmation.
                                        if (License.isBlocked()) {
                                            new BoletoGenerator(homeListasEnvioEmailsActivity).show();
                                            break;
                                        } else {
                                            ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(homeListasEnvioEmailsActivity);
                                            String string = VMApp.currentApp.getString(R.string.enviar_e_mail_para_os_contatos);
                                            confirmDialogBuilder.titleView.setText(string);
                                            // The contact count fills the checkbox label and is
                                            // formatted with Locale.US rather than the device's
                                            // default locale.
                                            String format = String.format(Locale.US, homeListasEnvioEmailsActivity.getString(R.string.enviar_para_os_d_contatos), Integer.valueOf(homeListasEnvioEmailsActivity.envioList.contactCount));
                                            confirmDialogBuilder.checkBox.setText(format);
                                            // The send button starts disabled, with the checkbox
                                            // visible and requireConfirmation set. On confirm, a
                                            // CallbackDispatcher with code 12 receives the
                                            // activity and the exported file.
                                            confirmDialogBuilder.confirmButton.setEnabled(false);
                                            String string2 = VMApp.currentApp.getString(R.string.enviar);
                                            confirmDialogBuilder.confirmButton.setText(string2);
                                            confirmDialogBuilder.checkBox.setVisibility(View.VISIBLE);
                                            confirmDialogBuilder.requireConfirmation = true;
                                            confirmDialogBuilder.onConfirm = new CallbackDispatcher(12, homeListasEnvioEmailsActivity, file3);
                                            confirmDialogBuilder.show();
                                            break;
                                        }
                                    } else {
                                        PdfShareUtils.showMessage(homeListasEnvioEmailsActivity, homeListasEnvioEmailsActivity.getString(R.string.foi_ultrapassado_o_maximo_contatos));
                                        return;
                                    }
                                }
                            }
                        } else {
                            File file4 = this.file;
                            homeListasEnvioEmailsActivity.getClass();
                            ConfirmDialogBuilder confirmDialogBuilder2 = new ConfirmDialogBuilder(homeListasEnvioEmailsActivity);
                            String string3 = VMApp.currentApp.getString(R.string.enviar_e_mail_de_teste);
                            confirmDialogBuilder2.titleView.setText(string3);
                            // The test dialog puts the session's email into the checkbox label. On
                            // confirm, it hands the file to an ActionHandler with code 11 and a
                            // false flag.
                            String format2 = String.format(VMApp.currentApp.getString(R.string.enviar_para_s), homeListasEnvioEmailsActivity.session.email);
                            confirmDialogBuilder2.checkBox.setText(format2);
                            confirmDialogBuilder2.confirmButton.setEnabled(false);
                            String string4 = VMApp.currentApp.getString(R.string.enviar);
                            confirmDialogBuilder2.confirmButton.setText(string4);
                            confirmDialogBuilder2.checkBox.setVisibility(View.VISIBLE);
                            confirmDialogBuilder2.requireConfirmation = true;
                            confirmDialogBuilder2.onConfirm = new ActionHandler(homeListasEnvioEmailsActivity, 11, file4, false);
                            confirmDialogBuilder2.show();
                        }
                    } else {
                        SqlBuilder.showToast(VMApp.currentApp, R.string.nao_foi_possivel_gerar_a_tabela_de_precos_tente_novamente, context, 1);
                        return;
                    }
                }
                break;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                // The dialog is indeterminate and not cancelable, so the user waits until
                // onPostExecute dismisses it. Its message is read through the activity cast to the
                // screen type for this mode.
                this.progressDialog = ProgressDialog.show(this.context, "", ((HomeListasEnvioActivity) this.activity).getString(R.string.favor_aguarde), true, false);
                return;
            default:
                this.progressDialog = ProgressDialog.show(this.context, "", ((HomeListasEnvioEmailsActivity) this.activity).getString(R.string.favor_aguarde), true, false);
                return;
        }
    }
}
