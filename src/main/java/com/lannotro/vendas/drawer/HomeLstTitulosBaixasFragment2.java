/*
 * Builds the screen that settles one payment title loaded from the "idtitulo" extra. onCreate
 * loads the title and its company, then fills the payment method and account spinners,
 * preselecting the title's own entries. It also feeds a Valuation with the overdue days, the
 * balance and the two rates read from settings, then recalculates. updateTotals writes the
 * Valuation's results to the text views as two-decimal amounts and colours the balance/change box
 * by the sign of computeTax. Button clicks are routed to ToolbarClickListener instances told apart
 * by their integer argument.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.report.ToolbarClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.ui.ContaSpinnerAdapter;
import app.ui.FormaCobrancaAdapter;

import java.util.Locale;

import app.ui2.DateValue;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.Valuation;

public class HomeLstTitulosBaixasFragment2 extends VMAppCompatActivity {
    public ContaSpinnerAdapter accountAdapter;
    public Spinner accountSpinner;
    public TextView balanceText;
    public TextView balanceWithFeeText;
    public TextView changeText;
    public View changeLayout;
    /**
     * Kept final so the same instance is used for the whole life of the activity.
     */
    public final Settlement calculator = new Settlement();
    public DateDisplayPicker datePicker;
    public TextView feeText;
    public Button obsButton;
    public Button okButton;
    public View openPanel;
    public Spinner paymentSpinner;
    public TextView newBalanceText;
    public TextView receivableText;
    public PaymentTitle tile;
    public String statusText;
    /**
     * Valuation instance that onCreate fills and recalculates and that updateTotals reads.
     */
    public final Valuation balanceCalculator = new Valuation();
    public final ToolbarClickListener obsListener = new ToolbarClickListener(this, 1);
    public final ToolbarClickListener acresListener = new ToolbarClickListener(this, 2);
    public final ToolbarClickListener payListener = new ToolbarClickListener(this, 3);
    public final ToolbarClickListener okListener = new ToolbarClickListener(this, 4);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_titulos_baixas_activity2);
        // Stays 0 when the extra is missing, and that id is still passed to loadTitle.
        long idtitulo = 0L;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("idtitulo")) {
            idtitulo = bundle.getLong("idtitulo", 0L);
        }
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        this.tile = db.loadTitle(idtitulo);
        this.tile.company = db.getEmpresa(this.tile.companyId);
        // An empty Company stands in when none is found, so the later nameOrDefault calls still
        // have an object.
        if (this.tile.company == null) {
            this.tile.company = new Company();
        }
        setTitle(getTitle() + " " + this.tile.company.nameOrDefault());
        TextView clbl = (TextView) findViewById(R.id.txt_nome_cliente_baixa);
        this.balanceText = (TextView) findViewById(R.id.txt_vlr_saldo_tit);
        this.balanceWithFeeText = (TextView) findViewById(R.id.txt_vlr_saldo_com_acres_desc);
        this.receivableText = (TextView) findViewById(R.id.txt_vlr_baixa_a_receber);
        this.receivableText.setText(this.balanceText.getText());
        this.openPanel = findViewById(R.id.dr_em_aberto);
        this.accountSpinner = (Spinner) findViewById(R.id.cmb_conta);
        this.datePicker = (DateDisplayPicker) findViewById(R.id.txt_data_baixa_tit);
        this.feeText = (TextView) findViewById(R.id.tbxVlrAcresDesc);
        this.changeLayout = findViewById(R.id.ll_saldo_troco);
        this.changeText = (TextView) findViewById(R.id.txt_saldo_troco);
        this.newBalanceText = (TextView) findViewById(R.id.txt_vlr_baixa_novo_saldo);
        ImageView iv1 = (ImageView) findViewById(R.id.btn_acres_desc);
        ImageView iv2 = (ImageView) findViewById(R.id.btn_vlr_pagar);
        this.paymentSpinner = (Spinner) findViewById(R.id.cmbFormaCob);
        this.obsButton = (Button) findViewById(R.id.btn_obs);
        this.okButton = (Button) findViewById(R.id.ok);
        clbl.setText(this.tile.company.nameOrDefault());
        // The settlement date starts at today.
        this.datePicker.setDate(DateValue.todayDate(), this);
        iv1.setOnClickListener(this.payListener);
        iv2.setOnClickListener(this.acresListener);
        this.obsButton.setOnClickListener(this.obsListener);
        this.okButton.setOnClickListener(this.okListener);
        FormaCobrancaAdapter paymentMethodAdapter = new FormaCobrancaAdapter(this);
        paymentMethodAdapter.addAll(db.loadActiveFormasCobranca());
        this.paymentSpinner.setAdapter(paymentMethodAdapter);
        // Select the title's payment method, or the first entry when it is not listed
        Spinner paymentSpinner = this.paymentSpinner;
        long paymentId = this.tile.chargeId;
        ArrayAdapter paymentAdapter = (FormaCobrancaAdapter) paymentSpinner.getAdapter();
        int paymentPosition = 0;
        for (int i = 0; i < paymentAdapter.getCount(); i++) {
            PaymentMethod method = (PaymentMethod) paymentAdapter.getItem(i);
            // Null entries are skipped, and the first matching id wins.
            if (method != null && method.paymentId == paymentId) {
                paymentPosition = i;
                break;
            }
        }
        paymentSpinner.setSelection(paymentPosition);
        this.accountAdapter = new ContaSpinnerAdapter(this);
        this.accountAdapter.addAll(db.loadContas());
        this.accountSpinner.setAdapter(this.accountAdapter);
        // Select the title's account, or the first entry when it is not listed
        Spinner spinner = this.accountSpinner;
        long accountId = this.tile.accountId;
        ArrayAdapter contaAdapter = (ContaSpinnerAdapter) spinner.getAdapter();
        int accountPosition = 0;
        for (int i = 0; i < contaAdapter.getCount(); i++) {
            Conta conta = (Conta) contaAdapter.getItem(i);
            if (conta != null && conta.id == accountId) {
                accountPosition = i;
                break;
            }
        }
        spinner.setSelection(accountPosition);
        findViewById(R.id.cancel).setOnClickListener(new ToolbarClickListener(this, 0));
        // Invisible rather than gone, so the panel still occupies its space in the layout.
        this.openPanel.setVisibility(View.INVISIBLE);
        // Calculation is active only while the license is not blocked.
        this.balanceCalculator.active = !License.isBlocked();
        // A title not yet due has a negative daysOverdue, which is clamped to 0 so no days are
        // charged.
        this.balanceCalculator.quantity = this.tile.daysOverdue() >= 0L ? this.tile.daysOverdue() : 0L;
        this.balanceCalculator.price = this.tile.balance;
        // Both rates default to 0.0 when the setting is absent.
        this.balanceCalculator.commissionRate = SettingsCache.getDouble("perc_multa", 0.0);
        this.balanceCalculator.interestRate = SettingsCache.getDouble("perc_juros_mes", 0.0);
        // Must run before updateTotals, which reads the computed values.
        this.balanceCalculator.recalculate();
        updateTotals();
    }

    public final void updateTotals() {
        // Locale.US fixes the decimal point and two decimals are kept, so 1234.5 shows as
        // "1234.50" on any device locale.
        this.balanceText.setText(String.format(Locale.US, "%.2f", Double.valueOf(this.tile.balance)));
        this.feeText.setText(String.format(Locale.US, "%.2f", this.balanceCalculator.computeProfit()));
        this.balanceWithFeeText.setText(String.format(Locale.US, "%.2f", this.balanceCalculator.computeNet()));
        // The receivable amount shows the taxRate field as is, not a compute method result.
        this.receivableText.setText(String.format(Locale.US, "%.2f", this.balanceCalculator.taxRate));
        // A positive computeTax gets the alert border, a negative one the positive border, and
        // exactly zero no background.
        if (this.balanceCalculator.computeTax() > 0.0d) {
            this.changeLayout.setBackgroundResource(R.drawable.border_ui_flex_alerta);
        } else if (this.balanceCalculator.computeTax() < 0.0d) {
            this.changeLayout.setBackgroundResource(R.drawable.border_ui_flex_positivo);
        } else {
            this.changeLayout.setBackground(null);
        }
        // Zero or positive is labelled saldo2, negative Troco2. The amount is always shown
        // unsigned, so -12.3 appears as "12.30" under Troco2.
        this.changeText.setText(getString(this.balanceCalculator.computeTax() >= 0.0d ? R.string.saldo2 : R.string.Troco2));
        this.newBalanceText.setText(String.format(Locale.US, "%.2f", Double.valueOf(Math.abs(this.balanceCalculator.computeTax()))));
    }
}
