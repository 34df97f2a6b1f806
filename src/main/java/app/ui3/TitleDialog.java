/*
 * Builds the edit dialog for one PaymentTitle and runs the confirmation chain before saving it.
 * The constructor inflates the layout into an AlertDialog and fills the header from the title's
 * kind and status. It fetches the input views into final fields and wires the buttons to
 * TituloDialogClickListener modes, the client button to ActionClickListener2 and the payment
 * method spinner to a listener bound to the title. It then starts a background TaskRunner and does
 * not show the dialog. Saving goes confirmPaid, then checkDuplicate, then confirmSave; each step
 * either passes straight on or stops at a confirmation dialog whose positive button hands off to
 * DialogActionListener2.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.adapter.FinishCallback;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.sync.DialogActionListener;
import app.ui.ActionClickListener2;
import app.ui.FormaCobrancaAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

public final class TitleDialog {
    public final FinishCallback repository;
    public final PaymentTitle title;
    public final Activity activity;
    /**
     * Created from the builder before any view is attached, so setView is called on the dialog
     * itself.
     */
    public final AlertDialog dialog;
    public final View root;
    public final FormaCobrancaAdapter adapter;
    public final ImageView addClientButton;
    public final Button clientButton;


    public final EditText numberField;
    public final DateDisplayPicker issueDate;
    public final DateDisplayPicker dueDate;

    public final EditText barcodeField;

    public final Spinner paymentMethodSpinner;
    public final EditText amountField;
    public final EditText balanceField;
    public final EditText notesField;
    public final ImageButton calcButton;
    public final ImageButton calcBalanceButton;

    public TitleDialog(final FragmentActivity activity, final PaymentTitle title, final boolean readOnly, final FinishCallback repository) {
        final TituloDialogClickListener submitListener;
        final Button submitBtn;
        final View headerMarker;
        final TextView textView;
        final TextView textView2;
        int n;
        Context currentApp;
        // Listener modes: 2 submits, 3 serves both calculator buttons, 0 cancels, and 1 handles
        // the add-client button.
        submitListener = new TituloDialogClickListener(this, 2);
        final TituloDialogClickListener calcListener = new TituloDialogClickListener(this, 3);
        final TituloDialogClickListener cancelListener = new TituloDialogClickListener(this, 0);
        this.repository = repository;
        this.title = title;
        this.activity = activity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        this.dialog = alertDialog.create();
        final View inflate = activity.getLayoutInflater().inflate(R.layout.activity_dialog_cp, null);
        this.dialog.setView(inflate);
        headerMarker = inflate.findViewById(R.id.vw_header_marker);
        textView2 = (TextView)inflate.findViewById(R.id.vw_header_receita_despesa);
        textView = (TextView)inflate.findViewById(R.id.vw_header_status);
        this.root = inflate.findViewById(R.id.row_alerta_so_leitura);
        final int color2 = PdfShareUtils.getColor2(R.color.colorRecebimento);
        final int color3 = PdfShareUtils.getColor2(R.color.colorPagamento);
        int n2;
        // The header color comes from isReceita, while the kind label below is chosen by comparing
        // type with "R".
        if (title.isReceita()) {
            n2 = color2;
        }
        else {
            n2 = color3;
        }
        headerMarker.setBackgroundColor(n2);
        Context currentApp2;
        // type and status must be non-null because equals is called on them; any type other than
        // "R" reads as payment.
        if (title.type.equals("R")) {
            currentApp2 = VMApp.currentApp;
            n = R.string.recebimento;
        }
        else {
            currentApp2 = VMApp.currentApp;
            n = R.string.pagamento;
        }
        textView2.setText(currentApp2.getString(n));
        // Only status "QT" shows the paid label; every other status, including unknown codes,
        // shows open.
        if (title.status.equals("QT")) {
            currentApp = VMApp.currentApp;
            n = R.string.quitado;
        }
        else {
            currentApp = VMApp.currentApp;
            n = R.string.aberto;
        }
        textView.setText(currentApp.getString(n));
        (this.addClientButton = (ImageView)inflate.findViewById(R.id.btnAddClienteTit)).setOnClickListener(new TituloDialogClickListener(this, 1));
        final ImageView configAccountButton = (ImageView)inflate.findViewById(R.id.btnConfigConta);
        final ImageView configCategoryButton = (ImageView)inflate.findViewById(R.id.btnConfigCateg);
        final ImageView configFormaButton = (ImageView)inflate.findViewById(R.id.btnConfigFormaCob);
        (this.clientButton = (Button)inflate.findViewById(R.id.btn_dlg_cli_for)).setOnClickListener((View.OnClickListener)new ActionClickListener2(21, this, (Activity)activity));
        this.numberField = (EditText)inflate.findViewById(R.id.edtNumeroTit);
        this.issueDate = (DateDisplayPicker)inflate.findViewById(R.id.edtDtEmissao);
        this.dueDate = (DateDisplayPicker)inflate.findViewById(R.id.edtDtVencimTit);
        // The issue date picker starts at today; the due date picker gets no value here.
        this.issueDate.date = DateValue.todayDate();
        this.barcodeField = (EditText)inflate.findViewById(R.id.edtCodBarrasTit);
        final Spinner cmbConta = (Spinner)inflate.findViewById(R.id.cmbConta);
        final Spinner cmbCategoria = (Spinner)inflate.findViewById(R.id.cmbCategoria);
        this.paymentMethodSpinner = (Spinner)inflate.findViewById(R.id.cmbFormaCob);
        this.amountField = (EditText)inflate.findViewById(R.id.edtVlrTit);
        this.balanceField = (EditText)inflate.findViewById(R.id.edtVlrSaldo);
        this.notesField = (EditText)inflate.findViewById(R.id.edtObsTit);
        this.adapter = new FormaCobrancaAdapter(activity);
        this.paymentMethodSpinner.setAdapter(this.adapter);
        // Selection changes are passed to SpinnerSelectionListener mode 0, which holds this title.
        this.paymentMethodSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(title, 0));
        (submitBtn = (Button)inflate.findViewById(R.id.titSubmitButton)).setOnClickListener((View.OnClickListener)submitListener);
        // readOnly only disables submit here; the other inputs stay enabled unless disableFields
        // is called.
        submitBtn.setEnabled(!readOnly);
        ((Button)inflate.findViewById(R.id.titCancelButton)).setOnClickListener((View.OnClickListener)cancelListener);
        (this.calcButton = (ImageButton)inflate.findViewById(R.id.btnCalcTit)).setOnClickListener((View.OnClickListener)calcListener);
        (this.calcBalanceButton = (ImageButton)inflate.findViewById(R.id.btnCalcSaldo)).setOnClickListener((View.OnClickListener)calcListener);
        // Started last so every final field is assigned before the new thread can read this
        // object; its work runs off the calling thread.
        new Thread((Runnable)new TaskRunner(this, 2)).start();
    }

    /**
     * Last confirmation before saving: the positive button hands the title to
     * DialogActionListener2 mode 1, and cancel uses DialogActionListener mode 11.
     */
    public final void confirmSave(final PaymentTitle paymentTitle) {
        new AlertDialog.Builder(this.activity).setTitle((CharSequence)VMApp.currentApp.getString(R.string.salvar_os_dados)).setMessage((CharSequence)VMApp.currentApp.getString(R.string.confirma_que_deseja_salvar_os_dados)).setPositiveButton((CharSequence)VMApp.currentApp.getString(R.string.salvar), new DialogActionListener2(this, paymentTitle, 1)).setNegativeButton(17039360, new DialogActionListener(11)).show();
    }

    /**
     * First step of the chain. A zero balance first shows a warning that the title will count as
     * paid and continues via DialogActionListener2 mode 3. Any other balance goes straight to the
     * duplicate check.
     */
    public final void confirmPaid(final PaymentTitle paymentTitle) {
        // The test is exact, so a balance of 0.001 skips the warning, while -0.0 compares equal to
        // 0.0 and triggers it.
        if (paymentTitle.balance == 0.0) {
            new AlertDialog.Builder(this.activity).setTitle((CharSequence)VMApp.currentApp.getString(R.string.titulo_pago)).setMessage((CharSequence)VMApp.currentApp.getString(R.string.o_saldo_do_titulo_e_zero_isso_deixara_o_titulo_como_pago_deseja_continuar)).setPositiveButton((CharSequence)VMApp.currentApp.getString(R.string.continuar), new DialogActionListener2(this, paymentTitle, 3)).setNegativeButton(17039360, new DialogActionListener(13)).show();
            return;
        }
        this.checkDuplicate(paymentTitle);
    }

    /**
     * Looks for an existing title matching this one's id, company, number, type and value. A match
     * asks whether to continue (DialogActionListener2 mode 0); otherwise confirmSave runs
     * directly.
     */
    public final void checkDuplicate(final PaymentTitle paymentTitle) {
        final Activity activity = this.activity;
        // The database lookup runs synchronously on whichever thread calls this method.
        if (DatabaseHelper.getInstance(activity).existsTitulo(paymentTitle.titleId, paymentTitle.companyId, paymentTitle.number, paymentTitle.type, paymentTitle.titleValue)) {
            new AlertDialog.Builder(activity).setTitle((CharSequence)VMApp.currentApp.getString(R.string.titulo_duplicado)).setMessage((CharSequence)VMApp.currentApp.getString(R.string.ja_foi_cadastrado_um_titulo_com_o_mesmo_numero_e_valor_para_o_cliente_fornecedor_informado_deseja_continuar)).setPositiveButton((CharSequence)VMApp.currentApp.getString(R.string.continuar), new DialogActionListener2(this, paymentTitle, 0)).setNegativeButton(17039360, new DialogActionListener(10)).show();
            return;
        }
        this.confirmSave(paymentTitle);
    }

    /**
     * Disables client selection, number, issue date, amount, balance and both calculator buttons;
     * the due date, barcode, payment method, notes and submit controls keep their state.
     */
    public final void disableFields() {
        this.addClientButton.setEnabled(false);
        this.clientButton.setEnabled(false);
        this.numberField.setEnabled(false);
        this.issueDate.setEnabled(false);
        this.amountField.setEnabled(false);
        this.balanceField.setEnabled(false);
        this.calcButton.setEnabled(false);
        this.calcBalanceButton.setEnabled(false);
    }
}
