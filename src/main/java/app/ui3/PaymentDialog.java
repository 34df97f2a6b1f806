/*
 * Builds a non-cancellable payment dialog for one title loaded by id. It fills the views from the
 * title, its company and its account, and selects the title's payment method in the spinner. It
 * then sets up interestCalc from the overdue days, the balance and two fee settings, and calls
 * refreshValues to show the figures. The constructor creates the dialog but does not show it.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.DialogClickHandlers;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.ValueCallback;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.Valuation;
import app.finan.handlers.AccountGroups;
import app.report.MultiTextWatcher;
import app.ui.FormaCobrancaAdapter;
import app.ui2.DateValue;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;

import java.util.Date;
import java.util.Locale;

/* Allows user to enter data required for paying a title (baixar tituloFinan). */
public final class PaymentDialog {
    public final Activity activity;
    public final AlertDialog dialog;
    public final AccountGroups service;
    public final PaymentTitle installment;
    public final ValueCallback callback;
    public final Settlement paymentCalc = new Settlement();
    /**
     * Holds the late-payment figures. quantity is the overdue days and price the balance.
     * commissionRate and interestRate are the perc_multa and perc_juros_mes settings, and taxRate
     * is the amount to pay that refreshValues shows.
     */
    public final Valuation interestCalc = new Valuation();
    public Conta account = null;
    public RadioButton payTodayRadio;
    public RadioButton payDueRadio;
    public RadioButton payOtherRadio;
    public DateDisplayPicker paymentDatePicker;
    public TextView titleBalanceView;
    public TextView lateFeeView;
    public TextView payAmountView;
    public View changeLayout;
    public TextView changeView;
    public TextView newBalanceView;
    public View openDebtView;
    public Spinner paymentMethodSpinner;
    public Button accountButton;
    public TextView overdueDaysView;
    public TextView feeValueView;
    public PaymentMethod selectedForm;
    public String observation;
    public ImageView otherProfileButton;

    /**
     * The listeners are created before any view exists because they only capture this; they are
     * attached once the views are looked up.
     */
    public PaymentDialog(Activity activity, long titleId, AccountGroups service, ValueCallback callback) {
        CheckedChangeDispatcher paymentModeListener = new CheckedChangeDispatcher(this, 21);
        PaymentClickListener feeListener = new PaymentClickListener(this, 3);
        PaymentClickListener payListener = new PaymentClickListener(this, 4);
        PaymentClickListener noteListener = new PaymentClickListener(this, 5);
        PaymentClickListener saveListener = new PaymentClickListener(this, 0);
        this.activity = activity;
        this.callback = callback;
        this.service = service;
        this.dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        View root = SqlBuilder.inflateInto(activity, R.layout.app_baixa_titulo_dialog, null, this.dialog);
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        PaymentTitle title = db.loadTitle(titleId);
        this.installment = title;
        // An unknown id shows a toast and returns early. The dialog is left created but empty,
        // with every view field null, so refreshValues must not be called on such an instance.
        if (title == null) {
            Toast.makeText(activity, activity.getString(R.string.parcela_nao_existe), Toast.LENGTH_LONG).show();
            return;
        }
        Company company = db.getEmpresa(title.companyId);
        this.installment.company = company;
        // A missing company is replaced by an empty Company, so the title and name lines can still
        // call nameOrDefault.
        if (company == null) {
            this.installment.company = new Company();
        }
        this.dialog.setTitle(activity.getString(R.string.pagamento) + " " + this.installment.company.nameOrDefault());
        TextView txtNome = (TextView) root.findViewById(R.id.txt_nome_cliente_baixa);
        this.titleBalanceView = (TextView) root.findViewById(R.id.txt_vlr_saldo_tit);
        this.lateFeeView = (TextView) root.findViewById(R.id.txt_vlr_saldo_com_acres_desc);
        this.payAmountView = (TextView) root.findViewById(R.id.txt_vlr_baixa_a_receber);
        // This copy is overwritten when refreshValues runs at the end of the constructor.
        this.payAmountView.setText(this.titleBalanceView.getText());
        this.openDebtView = root.findViewById(R.id.dr_em_aberto);
        this.accountButton = (Button) root.findViewById(R.id.btn_conta);
        this.otherProfileButton = (ImageView) root.findViewById(R.id.btn_conta_outro_perfil);
        this.paymentDatePicker = (DateDisplayPicker) root.findViewById(R.id.txt_data_baixa_tit);
        this.overdueDaysView = (TextView) root.findViewById(R.id.tbxDiasVencido);
        this.feeValueView = (TextView) root.findViewById(R.id.tbxVlrAcresDesc);
        this.changeLayout = root.findViewById(R.id.ll_saldo_troco);
        this.changeView = (TextView) root.findViewById(R.id.txt_saldo_troco);
        this.newBalanceView = (TextView) root.findViewById(R.id.txt_vlr_baixa_novo_saldo);
        ImageView btnAcresDesc = (ImageView) root.findViewById(R.id.btn_acres_desc);
        ImageView btnVlrPagar = (ImageView) root.findViewById(R.id.btn_vlr_pagar);
        this.paymentMethodSpinner = (Spinner) root.findViewById(R.id.cmbFormaCob);
        Button obs = (Button) root.findViewById(R.id.btn_obs);
        Spinner cmbForma = this.paymentMethodSpinner;
        Button confirm = (Button) root.findViewById(R.id.ok);
        this.payTodayRadio = (RadioButton) root.findViewById(R.id.rb_pagar_hoje);
        this.payDueRadio = (RadioButton) root.findViewById(R.id.rb_pagar_vencim);
        this.payOtherRadio = (RadioButton) root.findViewById(R.id.rb_pagar_outro);
        this.payTodayRadio.setOnCheckedChangeListener(paymentModeListener);
        this.payDueRadio.setOnCheckedChangeListener(paymentModeListener);
        this.payOtherRadio.setOnCheckedChangeListener(paymentModeListener);
        txtNome.setText(this.installment.company.nameOrDefault());
        this.paymentDatePicker.setDate(DateValue.todayDate(), activity);
        this.paymentDatePicker.addTextChangedListener(new MultiTextWatcher(this, 11));
        btnAcresDesc.setOnClickListener(feeListener);
        btnVlrPagar.setOnClickListener(payListener);
        obs.setOnClickListener(noteListener);
        confirm.setOnClickListener(saveListener);
        FormaCobrancaAdapter formAdapter = new FormaCobrancaAdapter(activity);
        formAdapter.addAll(db.loadActiveFormasCobranca());
        cmbForma.setAdapter(formAdapter);
        // Selects the spinner row whose paymentId equals the title's chargeId, falling back to row
        // 0 when no row matches; for example, chargeId 4 found at row 2 selects row 2.
        long selectedForm = this.installment.chargeId;
        FormaCobrancaAdapter adapter = (FormaCobrancaAdapter) cmbForma.getAdapter();
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= adapter.getCount()) {
                break;
            }
            PaymentMethod item = (PaymentMethod) adapter.getItem(i);
            if (item != null && item.paymentId == selectedForm) {
                cmbForma.setSelection(i);
                found = true;
                break;
            } else {
                i++;
            }
        }
        if (!found) {
            cmbForma.setSelection(0);
        }
        // The button shows the title's account and keeps it as its tag; DialogClickHandlers
        // variant 4 receives that same account along with the service.
        Conta acc = db.findConta(this.installment.accountId);
        this.accountButton.setOnClickListener(new DialogClickHandlers(this, activity, service, acc, 4));
        showAccount(this.accountButton, acc);
        this.otherProfileButton.setOnClickListener(new PaymentClickListener(this, 1));
        root.findViewById(R.id.cancel).setOnClickListener(new PaymentClickListener(this, 2));
        this.openDebtView.setVisibility(View.INVISIBLE);
        // Interest is active only when License.isBlocked() is false. The day count comes from
        // SalesUtils.daysBetween, from the due date to today. Both percentages default to 0 when
        // their settings are absent.
        this.interestCalc.active = !License.isBlocked();
        this.interestCalc.quantity = SalesUtils.daysBetween((Date) this.installment.dueDate.value, DateValue.todayDate());
        this.interestCalc.price = this.installment.balance;
        this.interestCalc.commissionRate = SettingsCache.getDouble("perc_multa", 0.0d);
        this.interestCalc.interestRate = SettingsCache.getDouble("perc_juros_mes", 0.0d);
        this.interestCalc.recalculate();
        // After recalculate, the amount to pay starts equal to computeNet, the same figure
        // lateFeeView shows.
        Valuation valuation = this.interestCalc;
        valuation.taxRate = valuation.computeNet();
        refreshValues();
    }

    /**
     * Keeps the account as the button's tag and labels the button with id and name, so id 7 with
     * name X shows "7 X".
     */
    public static void showAccount(Button btn, Conta conta) {
        btn.setTag(conta);
        btn.setText(conta.id + " " + conta.nome);
    }

    /**
     * Redraws every figure from installment.balance and interestCalc; call it after changing
     * either.
     */
    public final void refreshValues() {
        // Locale.US keeps a dot decimal on any device, so 1234.5 shows as "1234.50".
        String balanceText = String.format(Locale.US, "%.2f", this.installment.balance);
        this.titleBalanceView.setText(balanceText);
        Object[] objArr = new Object[1];
        Object[] objArr2 = new Object[1];
        Object[] objArr3 = new Object[1];
        Valuation calc = this.interestCalc;
        // The plural form is chosen by the overdue day count, truncated to int.
        String dias = VMApp.getPluralString(R.plurals.qtde_dias, (int) calc.quantity, (int) calc.quantity);
        this.overdueDaysView.setText(dias);
        // The fee field shows computeProfit, the balance-with-fees field shows computeNet, and the
        // pay field shows taxRate, each with two decimals.
        objArr3[0] = calc.computeProfit();
        this.feeValueView.setText(String.format(Locale.US, "%.2f", objArr3));
        objArr2[0] = calc.computeNet();
        this.lateFeeView.setText(String.format(Locale.US, "%.2f", objArr2));
        objArr[0] = Double.valueOf(calc.taxRate);
        this.payAmountView.setText(String.format(Locale.US, "%.2f", objArr));
        // The sign of computeTax picks the look: above 0 gives the alert border and the saldo2
        // label, below 0 the positive border and the Troco2 label, and exactly 0 no background
        // with saldo2. The value is shown without its sign, so -3.5 appears as "3.50" under
        // Troco2.
        double saldo = calc.computeTax();
        if (saldo > 0.0d) {
            this.changeLayout.setBackgroundResource(R.drawable.border_ui_flex_alerta);
        } else if (calc.computeTax() < 0.0d) {
            this.changeLayout.setBackgroundResource(R.drawable.border_ui_flex_positivo);
        } else {
            this.changeLayout.setBackground(null);
        }
        double saldo2 = calc.computeTax();
        this.changeView.setText(this.activity.getString(saldo2 >= 0.0d ? R.string.saldo2 : R.string.Troco2));
        this.newBalanceView.setText(String.format(Locale.US, "%.2f", Double.valueOf(Math.abs(calc.computeTax()))));
    }
}
