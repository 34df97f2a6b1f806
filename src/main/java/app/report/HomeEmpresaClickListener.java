/*
 * Handles three buttons on the company editing screen: a birthday picker, a CEP lookup and an
 * online CNPJ lookup. Each branch first checks its input or the license, and shows a message or
 * the BoletoGenerator when the check fails. Otherwise it builds a dialog whose buttons report back
 * through listeners that share a DialogHolder, or through a ClickHandler tied to this listener.
 */
package app.report;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.CheckedChangeDispatcher;
import app.db.License;
import app.dialog.DialogHolder;
import app.ui2.BirthdayDate;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.CnpjLookupDialog;
import app.ui3.DayMonthDialogListener;
import app.ui3.DialogController;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;

public final class HomeEmpresaClickListener implements View.OnClickListener {
    public final HomeEmpresaEdicaoActivity activity;
    /**
     * 0 is the birthday button, 1 the CEP button, and any other value the CNPJ button.
     */
    public final int kind;

    public HomeEmpresaClickListener(HomeEmpresaEdicaoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HomeEmpresaEdicaoActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // A blocked license gets the BoletoGenerator instead of the birthday picker.
                if (License.isBlocked()) {
                    new BoletoGenerator(activity).show();
                } else {
                    // The clicked view must carry a BirthdayDate tag, and its day and month
                    // preselect the spinners below.
                    BirthdayDate data = (BirthdayDate) view.getTag();
                    // The holder is the state shared by the OK, cancel and clear listeners (kinds
                    // 0, 1 and 2) and the checkbox dispatcher. It holds the dialog, the day
                    // spinner in picker, the month spinner in view, the activity, the tag and the
                    // BirthdaySetCallback for the clicked view.
                    DialogHolder holder = new DialogHolder(8);
                    DayMonthDialogListener listener = new DayMonthDialogListener(holder, 0);
                    DayMonthDialogListener listener2 = new DayMonthDialogListener(holder, 1);
                    DayMonthDialogListener listener3 = new DayMonthDialogListener(holder, 2);
                    holder.extra = activity;
                    holder.tag = data;
                    // Not cancelable, so back presses and touches outside the dialog leave it
                    // open.
                    AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
                    holder.dialog = dialog;
                    View dialogLayout = activity.getLayoutInflater().inflate(R.layout.activity_dialog_date, null);
                    dialog.setView(dialogLayout);
                    TextView mensagem = (TextView) dialogLayout.findViewById(R.id.messageConfirm);
                    CheckBox check = (CheckBox) dialogLayout.findViewById(R.id.checkConfirm);
                    check.setOnCheckedChangeListener(new CheckedChangeDispatcher(holder, 29));
                    Button okButton = (Button) dialogLayout.findViewById(R.id.confirmSubmitButton);
                    okButton.setOnClickListener(listener);
                    Button cancelButton = (Button) dialogLayout.findViewById(R.id.confirmCancelButton);
                    cancelButton.setOnClickListener(listener2);
                    Button clearButton = (Button) dialogLayout.findViewById(R.id.clearButton);
                    clearButton.setOnClickListener(listener3);
                    Spinner spinDay = (Spinner) dialogLayout.findViewById(R.id.spinner_dia);
                    holder.picker = spinDay;
                    ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(activity, R.array.item_day, android.R.layout.simple_spinner_item);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinDay.setAdapter(aa);
                    Spinner spinMonth = (Spinner) dialogLayout.findViewById(R.id.spinner_mes);
                    holder.view = spinMonth;
                    ArrayAdapter<CharSequence> aaMonth = ArrayAdapter.createFromResource(activity, R.array.item_month, android.R.layout.simple_spinner_item);
                    aaMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinMonth.setAdapter(aaMonth);
                    // Spinner positions are zero-based, so day 1 and month 1 select the first
                    // entries.
                    spinDay.setSelection(data.day - 1);
                    spinMonth.setSelection(data.month - 1);
                    mensagem.setText(VMApp.currentApp.getString(R.string.selecione_o_aniversario));
                    // The confirmation checkbox keeps its listener but is hidden in this dialog.
                    check.setVisibility(View.GONE);
                    holder.list = new androidx.transition.BirthdaySetCallback(view);
                    dialog.show();
                }
                return;
            case 1:
                String cep = PdfShareUtils.keepDigits(activity.cep.getText().toString());
                // Only an eight-character, all-digit value reaches the confirmation dialog. For
                // example, seven digits pass the regex, fail the length check and reach the last
                // branch, whose message says a CEP needs 8 numerals.
                if (!cep.matches("[0-9]+")) {
                    PdfShareUtils.showMessage(activity,
                            VMApp.currentApp.getString(R.string.cep_invalido));
                } else if (cep.length() == 8) {
                    ClickHandler cepCallback = new ClickHandler(this, 13);
                    DialogController confirmCepDialog = new DialogController(activity, cep, cepCallback);
                    String title = activity.getString(R.string.title_activity_confirma_cep_dialog);
                    AlertDialog.Builder builder = (AlertDialog.Builder) confirmCepDialog.builder;
                    builder.setTitle(title);
                    builder.show();
                } else if (cep.length() == 0) {
                    PdfShareUtils.showMessage(activity,
                            activity.getString(R.string.cep_invalido));
                } else {
                    PdfShareUtils.showMessage(activity,
                            activity.getString(R.string.cep_invalido_o_cep_deve_possuir_8_numerais));
                }
                return;
            default:
                VMApp app = VMApp.currentApp;
                String cnpj = PdfShareUtils.keepAlphanumeric(activity.cnpjField.getText().toString());
                // CNPJ validity is checked before the license, so an invalid number shows the
                // message even when the license is blocked.
                if (!SalesUtils.isValidCnpj(cnpj)) {
                    PdfShareUtils.showMessage(activity,
                            VMApp.currentApp.getString(R.string.cnpj_invalido) + Constants.SEPARATOR + VMApp.currentApp.getString(R.string.consulta_online_disponivel_apenas_para_o_cnpj));
                } else if (License.isBlocked()) {
                    new BoletoGenerator(activity).show();
                } else {
                    ClickHandler cepCallback2 = new ClickHandler(this, 14);
                    CnpjLookupDialog dialogoCnpjOnLine = new CnpjLookupDialog(activity, cnpj, cepCallback2);
                    String title2 = VMApp.currentApp.getString(R.string.consultar_cnpj);
                    AlertDialog alertDialog = dialogoCnpjOnLine.dialog;
                    alertDialog.setTitle(title2);
                    // The dialog must be shown before getButton, because AlertDialog creates its
                    // buttons when first shown.
                    alertDialog.show();
                    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Replacing
                    // their click listeners after show means a press no longer dismisses the
                    // dialog by itself; the watchers decide what happens.
                    Button okButton2 = dialogoCnpjOnLine.dialog.getButton(-1);
                    okButton2.setOnClickListener(dialogoCnpjOnLine.cnpjWatcher);
                    Button cancelButton2 = dialogoCnpjOnLine.dialog.getButton(-2);
                    cancelButton2.setOnClickListener(dialogoCnpjOnLine.nameWatcher);
                }
        }
    }
}
