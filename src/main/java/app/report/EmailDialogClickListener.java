/*
 * Dispatches clicks on the email-list screen by mode. Mode 0 opens a recipient choice dialog, 1
 * opens an editor for the list's subject and body, and 2 shows the list's send history. Any other
 * mode checks the list and starts an export task. All modes read state kept on the shared
 * activity, chiefly its envioList, and the export path also writes its session field. Mode 1 wires
 * three EmailListDialogClickListener instances to one PaymentActions holder, which carries the
 * dialog and its two fields so the button handlers can reach them.
 */
package app.report;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EmailContato;
import app.db.License;
import app.sales.callback.PaymentActions;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui3.EmailListDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final public class EmailDialogClickListener implements View.OnClickListener {
    /**
     * 0, 1 and 2 pick the dialogs below; every other value runs the export path.
     */
    public final int mode;
    public final HomeListasEnvioEmailsActivity activity;

    public EmailDialogClickListener(HomeListasEnvioEmailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                String[] options = {
                        VMApp.currentApp.getString(R.string.todos),
                        VMApp.currentApp.getString(R.string.selecionar_contatos),
                        VMApp.currentApp.getString(R.string.limpar_contatos)};
                // No option is preselected (-1), and the chosen index goes straight to
                // activity.sendListener; Cancel only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(VMApp.currentApp.getString(R.string.selecionar_clientes))
                        .setSingleChoiceItems(options, -1, activity.sendListener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
            case 1: {
                String subject = activity.envioList.subject;
                String body = activity.envioList.body;
                // The holder's slots, in the order of its four-value constructor: cache = dialog,
                // source = body field, extra = ClickHandler reaching this listener, payload =
                // subject field.
                ClickHandler callback = new ClickHandler(this, 19);
                PaymentActions holder = new PaymentActions(15);
                EmailListDialogClickListener okListener = new EmailListDialogClickListener(holder, 0);
                EmailListDialogClickListener clearListener = new EmailListDialogClickListener(holder, 1);
                EmailListDialogClickListener cancelListener = new EmailListDialogClickListener(holder, 2);
                holder.extra = callback;
                // Buttons get null listeners here and real ones only after show(), because
                // getButton returns the buttons only once the dialog is shown. Listeners set on
                // the buttons directly also keep a press from closing the dialog by itself, and
                // setCancelable(false) blocks the back key and outside touches, so only the three
                // handlers end it.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(R.string.Limpar, null)
                        .setCancelable(false)
                        .create();
                // All four holder slots are filled before the dialog is shown and its buttons are
                // wired.
                holder.cache = dialog;
                View layout = activity.getLayoutInflater().inflate(R.layout.dialog_email_info, null);
                dialog.setView(layout);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Each field is prefilled from envioList and capped by a LengthFilter, at 100
                // characters for the subject and 200 for the body; typed or pasted text past the
                // cap is cut off.
                TextView subjectView = (EditText) layout.findViewById(R.id.txt_email_info_assunto);
                holder.payload = subjectView;
                subjectView.setText(subject);
                subjectView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                TextView bodyView = (EditText) layout.findViewById(R.id.txt_email_info_corpo);
                holder.source = bodyView;
                bodyView.setText(body);
                bodyView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(clearListener);
                return;
            }
            case 2: {
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                @SuppressWarnings("unchecked")
                ArrayList<EmailContato> history = (ArrayList<EmailContato>) DatabaseHelper
                        .getInstance(activity.getApplicationContext()).getListaEnvioDests(activity.envioList.id);
                // Only recipients with a non-empty sendStatus become rows; status "S" gets the
                // double-check icon and any other status gets the error icon.
                for (EmailContato entry : history) {
                    if (TextUtils.isEmpty(entry.sendStatus)) {
                        continue;
                    }
                    HashMap<String, Object> map = new HashMap<>(2);
                    map.put("msg_envio", entry.sendMessage);
                    DateValue sentAt = new DateValue(2);
                    sentAt.setDay(entry.sentAt);
                    map.put("dh_envio", sentAt.format(true));
                    map.put("icon", entry.sendStatus.equals("S") ? R.drawable.img_double_check : R.drawable.error);
                    list.add(map);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View layout = activity.getLayoutInflater().inflate(R.layout.activity_list_dialog, null);
                builder.setView(layout);
                builder.setNegativeButton(android.R.string.cancel, null);
                ListView listView = (ListView) layout.findViewById(R.id.lvListDialog);
                String[] from = {"msg_envio", "dh_envio", "icon"};
                int[] to = {R.id.txt_msg_envio, R.id.txt_dh_envio, R.id.img_icon};
                // The three map keys bind in order to each row's message text, date text and icon
                // image views.
                listView.setAdapter(new SimpleAdapter(activity, list, R.layout.row_list_envio_dest_dialog, from, to));
                builder.setTitle(VMApp.currentApp.getString(R.string.historico_de_envio));
                // The history dialog only displays rows; its single button just closes it.
                builder.show();
                return;
            }
            default: {
                // When License.isBlocked() is true, the BoletoGenerator screen is shown and no
                // export runs.
                if (License.isBlocked()) {
                    new BoletoGenerator(activity).show();
                } else {
                    // action code handed to the export task
                    int clickId = v.getId();
                    // Example: the test-send button yields 2, the send button 3, and any other
                    // view id 0; action 0 skips the subject, sender and network checks below.
                    int action =
                            clickId == R.id.btn_email_send_test ? 2
                            : clickId == R.id.btn_email_send ? 3
                            : 0;

                    // Every action needs a configured content type, or a message is shown and
                    // nothing runs.
                    if (TextUtils.isEmpty(activity.envioList.contentType)) {
                        PdfShareUtils.showMessage(
                                activity,
                                VMApp.currentApp.getString(R.string.o_conteudo_do_catalogo_nao_foi_configurado_toque_no_botao_configurar));
                        return;
                    }
                    // For content type "A", the file at filePath must exist; only its bare file
                    // name goes into the error message.
                    if (activity.envioList.contentType.equals("A")) {
                        String nomeArquivo = activity.envioList.filePath;
                        File catFile = new File(nomeArquivo);
                        if (!catFile.exists()) {
                            String msg =
                                    String.format(
                                            VMApp.currentApp.getString(R.string.o_arquivo_s_a_ser_enviado_nao_existe_processo_cancelado),
                                            catFile.getName());
                            PdfShareUtils.showMessage(activity, msg);
                            return;
                        }
                    }
                    if (action == 3
                            || action == 2) {
                        if (TextUtils.isEmpty(activity.envioList.subject)) {
                            PdfShareUtils.showMessage(
                                    activity,
                                    VMApp.currentApp.getString(R.string.e_necessario_informar_o_assunto_do_e_mail_para_realizar_o_envio));
                            return;
                        }
                        // session is replaced with the current profile before the sender check, so
                        // it stays updated even when that check stops the send.
                        activity.session = CompanyProfile.current();
                        if (TextUtils.isEmpty(activity.session.email)) {
                            PdfShareUtils.showMessage(
                                    activity,
                                    VMApp.currentApp.getString(R.string.e_necessario_definir_o_e_mail_remetente_da_representada_acesse_o_menu_lateral_do_app_e_toque_no_icone_de_configuracao));
                            return;
                        }
                        // The network check comes last, after the checks that need no connection.
                        if (!PdfShareUtils.isNetworkConnected()) {
                            Toast.makeText(activity, activity.getString(R.string.problemas_na_conexao_de_internet),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The activity fills the first two constructor slots, followed by envioList
                    // and the action code chosen above.
                    ExportFileTask task = new ExportFileTask(
                            activity, activity, activity.envioList, action,
                            1);
                    task.execute();
                }
                return;
            }
        }
    }
}
