/*
 * Lists a group's installments for one period in one of two modes: open titles (status "AB") in
 * title rows, or settlements (status "QT") in payment rows. onCreate reads the group, type and
 * status from the intent extras, then builds the filters, the month controls and the chips, and
 * calls reloadTitles. reloadTitles posts a task to the storage queue, and onActivityResult and
 * onQueryTextSubmit call it again. Clicks on the navigation bottom sheet come back to onClick,
 * which copies the rows of currentAdapter into lists for export, summaries or SMS. The static
 * helpers show per-method totals in a dialog, or settle titles by writing each settlement and its
 * ledger entry in one transaction.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.u2_2;
import androidx.fragment.app.BackPressCallbacks;

import app.tasks.TaskDispatcher;

import app.adapter.ClickHandler;
import app.adapter.ObjectCallback2;

import app.report.LancamentoCallback;
import app.report.FinanTitulosActionModeCallback;
import app.report.FilterCallback;
import app.report.OrderUtils;
import app.report.BoletoGenerator;
import app.report.NegatedAmountFunction;
import app.report.FiltroClickListener;
import app.report.ItemClickHandler;
import app.report.SearchCloseListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.AsaasActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import app.tips.AppHelper;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import app.ui.CustomListAdapter;

import app.sync.ChipFilterController;

import app.ui2.PdfShareUtils;
import app.ui2.FilterChipItem;
import app.ui2.LedgerUtils;
import app.ui2.StorageQueue;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.ui3.EntityHistoryDialog;
import app.ui3.TitleEditDialog;
import app.ui3.ReportHelper;

import app.ui4.SelectableArrayAdapter;
import app.ui4.TitleRowAdapter;
import app.ui4.PaymentAdapter;

import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.Valuation;
import app.db.License;
import app.db.PaymentMethod;
import app.db.OrderSummary;
import app.db.PaymentTitle;
import app.db.Settlement;

import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Exibe as parcelas pendentes ou efetuadas em duas grades distintas, filtradas por chips.
 * <p>Republica a listagem atualizada após baixas.
 */
public class FinanTitulosEfetuadosPendentesActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, ObjectCallback2 {
    public static final int NO_FLAG = 0;
    /**
     * Installed as the list's item click listener in onCreate.
     */
    public final ItemClickHandler itemClickListener = new ItemClickHandler(this, 5);
    /**
     * Comes from the "tipo" extra, which defaults to "R". "R" shows the template menu items and
     * the boleto status button. New titles use "R" for income and "P" for expense.
     */
    public String type = "";
    /**
     * Comes from the "status" extra, which defaults to "AB". Only "QT" selects settled mode in
     * currentAdapter and totalAmount, while onCreate and onClick test for "AB". Both stay empty
     * when the intent has no extras.
     */
    public String status = "";
    /**
     * Column keys that identify the filter chips. onCreate later looks each chip up by the same
     * key, so a key must match between add and find.
     */
    public final String vendorIdColumn = "idvendedor", companyIdColumn = "idempresa", dueDateColumn = "dt_vencim", issueDateColumn = "dt_emissao",
            registrationDateColumn = "dt_cadastro", numberColumn = "numero", collectionIdColumn = "idcobranca", settlementDateColumn = "dt_baixa";
    /**
     * Shared by the left and right month arrows. The month label gets a separate handler built
     * from this one.
     */
    public final androidx.appcompat.app.ScreenClickHandlers monthClickListener = new androidx.appcompat.app.ScreenClickHandlers(this, 7);
    /**
     * Two multi-choice listeners for the two modes. onCreate installs only the one that matches
     * status.
     */
    public final FinanTitulosActionModeCallback pendingChoiceListener = new FinanTitulosActionModeCallback(this, 0),
            paidChoiceListener = new FinanTitulosActionModeCallback(this, 1);
    public View monthLeftButton, monthRightButton, emptyView, gridView;
    /**
     * Built from the "timeinmillis" and "navmode" extras. Its label fills monthLabel, and its
     * current time is passed to AsaasActivity.
     */
    public CalendarPeriod periodFilter;
    /**
     * Built from the group extra. Its currentGroup and account ids go to the editors, the
     * exporters and the boleto status screen.
     */
    public AccountGroups titleFilter;
    /**
     * Set when the menu opens the sheet, or by the sheet itself after recreation. onClick
     * dismisses it before acting, so it must be set before any sheet button fires.
     */
    public NavigationSheetFragment navigationSheetFragment;
    public TitleRowAdapter pendingAdapter;
    public PaymentAdapter paidAdapter;
    public ListView titlesList;
    public ActionMode actionMode;
    public TextView monthLabel, itemCountLabel, balanceLabel;
    public BottomSheetDialog summarySheet, exportSheet;
    /**
     * Holds the last submitted search text. The title is built once in onCreate from the status
     * and the group.
     */
    public String query = "", title;
    /**
     * Read from the "idvendedor" extra. A positive id adds a salesperson subtitle to the action
     * bar.
     */
    public long vendorId;
    public ChipFilterController chipFilters;

    /**
     * Handles a settlement id returned by a launched screen. The id is wrapped in a one-element
     * list and passed to u2_2, and then the list is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // getLong returns 0 when the key is absent, so the positive check below skips results
            // that carry no settlement.
            long idBaixa = data.getExtras().getLong("idbaixa");
            if (idBaixa > 0) {
                ArrayList<Long> ids = new ArrayList<>();
                ids.add(idBaixa);
                new u2_2(this, ids).s();
                reloadTitles();
            }
        }
    }

    /**
     * Receives the clicks of the navigation sheet's buttons. The list branches copy every non-null
     * row of currentAdapter, casting them to the row type of the current mode.
     */
    @Override
    public void onClick(View v) {
        // The sheet is closed before any action, so dialogs and activities opened below appear
        // without it.
        navigationSheetFragment.dismiss();
        switch (v.getId()) {
            case R.id.btn_exportar_excel: {

                // Open titles are exported through LancamentoCallback, which receives the filters
                // and the type. Settlements go to ReportHelper with mode 11 instead.
                if (status.equals("AB")) {
                    ArrayList<PaymentTitle> list = new ArrayList<>();

                    for (int i = 0; i < currentAdapter().getCount(); i++) {
                        PaymentTitle t = (PaymentTitle) currentAdapter().getItem(i);
                        if (t != null)
                            list.add(t);
                    }
                    ActionDialog dialog = new ActionDialog(this, new LancamentoCallback(this, periodFilter, titleFilter, list, type));
                    dialog.buttons = 127;
                    dialog.show();
                } else {

                    ArrayList<Settlement> listBaixa = new ArrayList<>();

                    for (int i = 0; i < currentAdapter().getCount(); i++) {
                        Settlement b = (Settlement) currentAdapter().getItem(i);
                        if (b != null)
                            listBaixa.add(b);
                    }
                    ActionDialog dialog = new ActionDialog(this, new ReportHelper(type, 11, listBaixa, this));
                    dialog.buttons = 127;
                    dialog.show();
                }
                break;
            }
            // Open titles are grouped by charge method, and settlements by payment form. Both show
            // a totals dialog.
            case R.id.btn_resumo_formas_pagamento:
                if ("AB".equals(status)) {
                    ArrayList<PaymentTitle> list = new ArrayList<>();
                    for (int i = 0; i < currentAdapter().getCount(); i++) {
                        PaymentTitle t = (PaymentTitle) currentAdapter().getItem(i);
                        if (t != null)
                            list.add(t);
                    }

                    showChargeMethodSummary(this, list);
                } else {
                    ArrayList<Settlement> listBaixa = new ArrayList<>();
                    for (int i = 0; i < currentAdapter().getCount(); i++) {
                        Settlement s = (Settlement) currentAdapter().getItem(i);
                        if (s != null)
                            listBaixa.add(s);
                    }
                    showPaymentMethodSummary(this, listBaixa);
                }

                break;
            case R.id.btn_enviar_cobranca: {
                startActivity(new Intent(this, HomeLstCobrancaEmailFragment.class));
            }
            break;
            // Only income titles (isReceita) are kept. The list is handed to the SMS screen's
            // static holder before the screen is started.
            case R.id.btn_enviar_sms: {

                ArrayList<PaymentTitle> list = new ArrayList<>();
                for (int i = 0; i < currentAdapter().getCount(); i++) {

                    PaymentTitle t = (PaymentTitle) currentAdapter().getItem(i);
                    if (t != null && t.isReceita())
                        list.add(t);
                }
                HomeLstCobrancaSMSActivity.createSmsList(list);

                Intent it = new Intent(this, HomeLstCobrancaSMSActivity.class);
                it.putExtra("_idgruposms", 2L);
                startActivity(it);
            }
            break;
            // Passes the current group, a comma-joined string of all account ids in the filter,
            // and the period's current time in milliseconds.
            case R.id.btn_verificar_status_boletos: {

                Intent it = new Intent(this, AsaasActivity.class);
                it.putExtra("grupo", titleFilter.currentGroup);
                String commaTextContas = PdfShareUtils.joinIds(titleFilter.getAllIds());
                it.putExtra("commatext_contas", commaTextContas);
                it.putExtra("timeinmillis", periodFilter.current.getTimeInMillis());
                startActivity(it);
            }
            break;
            // Opens a blank income title in the editor, with FilterCallback mode 1.
            case R.id.btn_add_receita: {
                PaymentTitle p = new PaymentTitle();
                p.type = "R";
                TitleEditDialog f = new TitleEditDialog(this, titleFilter, p, false, new FilterCallback(this, 1));
                f.show();
            }
            break;
            case R.id.btn_add_despesa: {
                // Only expense creation is gated by the license: a blocked license shows the
                // boleto generator instead of the editor.
                if (License.isBlocked()) {
                    new BoletoGenerator(this).show();
                } else {
                    PaymentTitle p = new PaymentTitle();
                    p.type = "P";
                    TitleEditDialog f = new TitleEditDialog(this, titleFilter, p, false, new FilterCallback(this, 2));
                    f.show();
                }
            }
            break;


        }

    }

    /**
     * The setup order matters. Adapters, filters and chips must exist before reloadTitles runs at
     * the end, and the chips must be rendered before their listeners are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finan_titulos_efetuados_previstos_activity);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back presses go through a dispatcher callback with code 6, not through an onBackPressed
        // override.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 6));

        // The defaults apply only when extras exist. Without extras, group and timeInMillis stay
        // at ""/0 and navMode at 0, while type and status keep their empty field values.
        Bundle extras = getIntent().getExtras();
        String group = "";
        long timeInMillis = 0;
        int navMode = 0;
        if (extras != null) {
            group = extras.getString("grupo", "");
            vendorId = extras.getLong("idvendedor");
            timeInMillis = extras.getLong("timeinmillis", 0);
            navMode = extras.getInt("navmode", 0);
            type = extras.getString("tipo", "R");
            status = extras.getString("status", "AB");
            // Joins five parts: the installments label, then "efetuadas" for "QT" or "pendentes"
            // otherwise, a space, and the group.
            title = OrderUtils.concatFive(getString(R.string.parcelas), " ", getString(status.equals("QT") ? R.string.efetuadas : R.string.pendentes),
                    " ", group);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(title);
                if (vendorId > 0) {
                    // An unknown salesperson id still gets a subtitle, through a placeholder
                    // salesperson.
                    Salesperson vend = Salesperson.findById(vendorId);
                    if (vend == null)
                        vend = new Salesperson("Sem vendedor");
                    ab.setSubtitle(VMApp.currentApp.getString(R.string.vendedor_s, vend.getFullName()));
                }
            }

        }
        monthLeftButton = findViewById(R.id.img_mes_left);
        monthLabel = (TextView) findViewById(R.id.txt_mes);
        monthRightButton = findViewById(R.id.img_mes_right);
        pendingAdapter = new TitleRowAdapter(this, this, 0);
        paidAdapter = new PaymentAdapter(this, this);

        titlesList = (ListView) findViewById(R.id.lvTitulos);

        emptyView = findViewById(R.id.llfinan_vazio);
        gridView = findViewById(R.id.llgrade_finan);
        TextView txtFinanNoData = (TextView) findViewById(R.id.txt_finan_no_data);
        itemCountLabel = (TextView) findViewById(R.id.txt_nro_itens);
        balanceLabel = (TextView) findViewById(R.id.txt_vlr_saldo);

        // Both modes use modal multi-select. Only the listener differs, which decides the batch
        // actions available.
        if (status.equals("AB")) {
            titlesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            titlesList.setMultiChoiceModeListener(pendingChoiceListener);
        } else {
            titlesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            titlesList.setMultiChoiceModeListener(paidChoiceListener);
        }

        titlesList.setOnItemClickListener(itemClickListener);

        titleFilter = new AccountGroups(group);
        periodFilter = new CalendarPeriod(timeInMillis, navMode);

        TextView monthText = monthLabel;
        View firstOption = monthLeftButton;
        View secondOption = monthRightButton;
        androidx.appcompat.app.ScreenClickHandlers pickerHandler = this.monthClickListener;
        firstOption.setOnClickListener(pickerHandler);
        secondOption.setOnClickListener(pickerHandler);
        monthText.setText(((FinanTitulosEfetuadosPendentesActivity) pickerHandler.d).periodFilter.formatLabel());
        // The month label's handler wraps the arrows' handler with code 6.
        monthText.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(pickerHandler, 6));
        chipFilters = new ChipFilterController();
        chipFilters.attach((ChipGroup) findViewById(R.id.chipGroup));

        // Clears and resets the controller before any chip is added, so chips from an earlier
        // setup are not kept.
        chipFilters.clear();
        chipFilters.reset();
        chipFilters.addFixed(new FilterChipItem("CLEAR", getString(R.string.limpar)));
        // The flag depends on status. In settled mode, the payment-date and
        // settlement-registration chips get true. In pending mode, the title-registration chip
        // gets true.
        chipFilters.add(new FilterChipItem(settlementDateColumn, getString(R.string.pagamento), status.equals("QT")));
        chipFilters.add(new FilterChipItem(dueDateColumn, getString(R.string.vencimento)));
        chipFilters.add(new FilterChipItem(issueDateColumn, getString(R.string.emissao_2)));
        chipFilters.add(new FilterChipItem(registrationDateColumn, getString(R.string.cadastro), status.equals("AB")));
        chipFilters.add(new FilterChipItem("TituloBaixa.DT_CADASTRO", getString(R.string.cadastro), status.equals("QT")));

        chipFilters.add(new FilterChipItem(companyIdColumn, getString(R.string.clientes)));

        chipFilters.add(new FilterChipItem(vendorIdColumn, getString(R.string.vendedores)));
        chipFilters.add(new FilterChipItem(numberColumn, getString(R.string.numero)));
        chipFilters.add(new FilterChipItem("idcidade", getString(R.string.cidade)));
        chipFilters.add(new FilterChipItem(collectionIdColumn, getString(R.string.forma_de_cobranca)));
        // Creates the chip views. The find calls below need them, because they set listeners on
        // each chip.
        chipFilters.render();

        // One FilterCallback serves every chip. The last argument, 0 to 9, tells the filter
        // listeners which chip was clicked.
        FilterCallback filterCallback = new FilterCallback(this, 0);
        chipFilters.find(vendorIdColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 2));
        chipFilters.find(companyIdColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 3));
        chipFilters.find(dueDateColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 4));
        chipFilters.find(issueDateColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 5));
        chipFilters.find(registrationDateColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 6));
        chipFilters.find("TituloBaixa.DT_CADASTRO").chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 7));
        chipFilters.find(settlementDateColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 8));
        chipFilters.find("idcidade").chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 9));
        chipFilters.find(numberColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 0));
        chipFilters.find(collectionIdColumn).chip.setOnClickListener(new FiltroClickListener(this, this, filterCallback, 1));
        // The CLEAR chip uses its own handler, not the filter callback.
        chipFilters.find("CLEAR").chip.setOnClickListener(new ClickHandler(this, 4));

        reloadTitles();
        // The batch-settlement tip is shown only in pending mode, where titles can be settled.
        if (status.equals("AB")) {
            AppHelper.getInstance(this).showTipForKeys(new String[]{"PARCELAS_BAIXAR_EM_LOTE"}, (ViewGroup) findViewById(R.id.ll_clippy));
        }
    }

    /**
     * Sets up the search view. Text is applied on submit only, and closing the search goes through
     * SearchCloseListener mode 2.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_finan_titulos_previsto, menu);
        SearchView sv = (SearchView) menu.findItem(R.id.search).getActionView();
        sv.setQueryHint(VMApp.currentApp.getString(R.string.nome_ou_parcela));
        sv.setOnQueryTextListener(this);
        sv.setOnCloseListener(new SearchCloseListener(this, 2));
        SalesUtils.adjustSearchViewWidth(sv);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The listener and type are set on the sheet before show, because the sheet's
            // onCreateView reads them. The bundle copy of the type is what survives recreation.
            case R.id.action_menu_finan: {
                String type = this.type;
                navigationSheetFragment = new NavigationSheetFragment();
                Bundle data = new Bundle();
                data.putString("tipo", type);
                navigationSheetFragment.setArguments(data);
                navigationSheetFragment.clickListener = this;
                navigationSheetFragment.type = type;
                navigationSheetFragment.show(getSupportFragmentManager(), navigationSheetFragment.getTag());

                break;
            }
            case R.id.action_modelo_a_vencer: {

                HomeLstCobrancaSMSActivity.showTemplateDialog(this, true);
            }
            break;
            case R.id.action_modelo_vencidos: {

                HomeLstCobrancaSMSActivity.showTemplateDialog(this, false);
            }
            break;

            case android.R.id.home:
                finish();
                break;
        }

        // Even handled items fall through to super, so the returned value is always super's.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) return false;
        // Both template items are shown only for income ("R").
        boolean receita = ("R").equals(type);
        MenuItem item = menu.findItem(R.id.action_modelo_a_vencer);
        if (item != null)
            item.setVisible(receita);
        item = menu.findItem(R.id.action_modelo_vencidos);
        if (item != null)
            item.setVisible(receita);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returns false without reloading, so typing alone never refreshes the list.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.query = query;
        reloadTitles();
        return false;
    }

    /**
     * Groups pending titles by chargeId (the title's payment method) into one summary row per
     * charge method. Each method is loaded from the database once, on the first title with that id.
     */
    public static void showChargeMethodSummary(Activity activity, ArrayList<PaymentTitle> list) {
        // Keyed by chargeId. A title is counted in the row of its own method.
        HashMap<Long, OrderSummary> paymentMethodsOnFilter = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            PaymentTitle parcela = list.get(i);
            // Each method is created and loaded only on its first title. For example, chargeIds 5,
            // 7, 5 give two rows and two database loads.
            if (!paymentMethodsOnFilter.containsKey(parcela.chargeId)) {
                paymentMethodsOnFilter.put(parcela.chargeId, new OrderSummary());

                PaymentMethod pMetodo = DatabaseHelper.getDefaultInstance().loadPaymentMethod(parcela.chargeId);
                if (pMetodo == null)
                    pMetodo = new PaymentMethod();

                // A missing method becomes an empty PaymentMethod, so its row uses the
                // invalid-charge text unless a label is present.
                paymentMethodsOnFilter.get(parcela.chargeId).title = PdfShareUtils.firstNonEmpty(pMetodo.label, activity.getString(R.string.forma_de_cobranca_invalida));
            }
            paymentMethodsOnFilter.get(parcela.chargeId).total = DateValue.sum(paymentMethodsOnFilter.get(parcela.chargeId).total, parcela.titleValue);
        }
        ArrayAdapter<OrderSummary> adapter = new CustomListAdapter(activity, 12);
        ArrayList<OrderSummary> paymentArray = new ArrayList<>();
        paymentArray.addAll(paymentMethodsOnFilter.values());
        // NegatedAmountFunction mode 0 sets the row order. The settlement summary uses mode 1.
        paymentArray.sort(Comparator.comparingDouble(new NegatedAmountFunction(0)));
        adapter.addAll(paymentArray);

        AlertDialog.Builder popup = new AlertDialog.Builder(activity);
        View alert = SqlBuilder.inflateView(activity, R.layout.activity_list_dialog, null, popup);
        popup.setNegativeButton(android.R.string.cancel, null);
        ListView listview = (ListView) alert.findViewById(R.id.lvListDialog);
        listview.setAdapter(adapter);
        popup.setTitle(activity.getString(R.string.resumo_formas_de_pagamentos));
        popup.show();
    }

    /**
     * Settles each title in turn. mode chooses the settlement date, and settlementDate is used
     * only when mode is neither 0 nor 1. One Valuation is reused for every title, so each pass
     * overwrites its quantity and price.
     */
    public static void settleTitles(Activity activity, final int mode, Date settlementDate, final Collection<PaymentTitle> payments) {
        DateValue settledAt;
        DatabaseHelper app = DatabaseHelper.getDefaultInstance();
        final Valuation tax = new Valuation();
        // The valuation is active only while the license is not blocked. Commission and interest
        // rates start at 0.
        tax.active = !License.isBlocked();
        tax.commissionRate = 0;
        tax.interestRate = 0;

        for (PaymentTitle p : payments) {
            p.paymentMethod = app.loadPaymentMethod(p.chargeId);
            p.conta = app.findConta(p.accountId);
            // A title with no method or account shows a toast and is skipped. The rest of the
            // batch is still settled.
            if (p.paymentMethod == null) {
                Toast.makeText(activity, activity.getString(R.string.forma_de_pago_nao_informada), Toast.LENGTH_LONG).show();
                continue;
            }
            if (p.conta == null) {
                Toast.makeText(activity, activity.getString(R.string.conta_nao_informada), Toast.LENGTH_LONG).show();
                continue;
            }
            // Validar lcto de acordo com a taxa de juros
            int numeroDias = (int) SalesUtils.daysBetween((Date) p.dueDate.value, DateValue.todayDate());

            tax.quantity = numeroDias;
            tax.price = p.balance;
            tax.recalculate();
            // taxRate holds computeNet after recalculate. It is read later to pick the amount paid
            // and the new balance.
            tax.taxRate = tax.computeNet();

            PaymentMethod method = p.paymentMethod;
            Conta conta = p.conta;

            Settlement settlement = new Settlement();
            settlement.chargeId = p.chargeId;
            settlement.accountId = p.orderId;
            settlement.clientId = p.docId;
            settlement.companyId = p.companyId;
            settlement.dueDate = new DateValue(2);
            Date baseSettlement;
            // 0: hoje, 1: vencimento, demais: data informada
            switch (mode) {
                case 0:
                    baseSettlement = (Date) DateValue.today().value;
                    break;

                case 1:
                    baseSettlement = (Date) p.dueDate.value;
                    break;

                default:
                    baseSettlement = settlementDate;
                    break;
            }
            settledAt = new DateValue(baseSettlement, 2);
            settlement.settleDate = settledAt;
            // Zero when taxRate is 0. Otherwise computeNet when computeNegativeTax is
            // non-negative, and taxRate when it is negative.
            settlement.amountPaid = tax.taxRate == 0 ? 0 : (tax.computeNegativeTax() >= 0 ? tax.computeNet() : tax.taxRate);
            settlement.balance = p.balance;

            // Copies the valuation's fields into the settlement's fine, interest, discount and
            // other-charge pairs, exactly as paired here.
            settlement.finePercent = tax.commissionRate;
            settlement.fineValue = tax.grossValue;
            settlement.interestPercent = tax.interestRate;
            settlement.interestValue = tax.interestValue;
            settlement.discountPercent = tax.extraValue;
            settlement.discountValue = tax.extraRate;
            settlement.otherChargesPercent = tax.finalValue;
            settlement.otherChargesValue = tax.finalRate;

            settlement.chargeKey = method.paymentId;
            settlement.paymentForm = method.label;
            settlement.notes = "";
            settlement.accountRef = conta.id;

            DatabaseHelper da = DatabaseHelper.getDefaultInstance();
            // The title's new balance is 0 when taxRate is 0, and computeTax otherwise. The status
            // is derived from that balance.
            p.balance = tax.taxRate == 0 ? 0 : tax.computeTax();
            p.status = PaymentTitle.statusFor(p.balance);
            SQLiteDatabase db = da.getWritableDatabase();
            // The save and the ledger entry commit together. If either throws, endTransaction
            // rolls back both and the exception ends the loop. Earlier titles stay committed, and
            // this title's balance and status stay changed in memory.
            db.beginTransaction();
            try {
                da.saveBaixa(p, settlement, db, true);
                LedgerUtils.criarLancamento(da, p, settlement);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Totals amountPaid per trimmed payment form. For example, "Pix " and "Pix" fall into one row.
     */
    public static void showPaymentMethodSummary(Activity activity, ArrayList<Settlement> list) {
        HashMap<String, OrderSummary> paymentMethodsOnFilter = new HashMap<>();
        // Caches one method per chargeKey, so each key is loaded at most once even when the
        // settlement carries its own payment form.
        HashMap<Long, PaymentMethod> paymentMethodsJSON = new HashMap<>();
        final DatabaseHelper da = DatabaseHelper.getDefaultInstance();
        for (int i = 0; i < list.size(); i++) {
            Settlement settlement = list.get(i);
            if (!paymentMethodsJSON.containsKey(settlement.chargeKey)) {
                PaymentMethod method = da.loadPaymentMethod(settlement.chargeKey);
                if (method == null)
                    method = new PaymentMethod();
                paymentMethodsJSON.put(settlement.chargeKey, method);
            }

            // The settlement's own non-empty payment form is preferred. Otherwise the label of the
            // method loaded for its chargeKey is used.
            String formaPagamento = !TextUtils.isEmpty(settlement.paymentForm) ? settlement.paymentForm.trim() : paymentMethodsJSON.get(settlement.chargeKey).label.trim();

            if (!paymentMethodsOnFilter.containsKey(formaPagamento)) {
                paymentMethodsOnFilter.put(formaPagamento, new OrderSummary());
            }
            paymentMethodsOnFilter.get(formaPagamento).title = formaPagamento;
            paymentMethodsOnFilter.get(formaPagamento).total = DateValue.sum(paymentMethodsOnFilter.get(formaPagamento).total, settlement.amountPaid);
        }

        ArrayAdapter<OrderSummary> adapter = new CustomListAdapter(activity, 12);

        ArrayList<OrderSummary> paymentArray = new ArrayList<>();
        paymentArray.addAll(paymentMethodsOnFilter.values());
        paymentArray.sort(Comparator.comparingDouble(new NegatedAmountFunction(1)));
        adapter.addAll(paymentArray);
        AlertDialog.Builder popup = new AlertDialog.Builder(activity);
        View alert = SqlBuilder.inflateView(activity, R.layout.activity_list_dialog, null, popup);
        popup.setNegativeButton(android.R.string.cancel, null);
        ListView listview = (ListView) alert.findViewById(R.id.lvListDialog);
        listview.setAdapter(adapter);
        popup.setTitle(activity.getString(R.string.resumo_formas_de_pagamentos));
        popup.show();
    }

    /**
     * Called with a title, which is cast without checking. It opens the company's history dialog,
     * with the period set by isReceita and the text filtered by the current group.
     */
    @Override
    public final void onObject(Object object) {
        PaymentTitle titulo = (PaymentTitle) object;
        EntityHistoryDialog dialog = new EntityHistoryDialog(this, titulo.companyId);
        dialog.setPeriod(titulo.isReceita());
        dialog.filterText = titleFilter.currentGroup;
        dialog.show();
    }

    public final void reloadTitles() {
        // Only posts a TaskDispatcher with code 3 to the storage queue, so the list is not
        // refreshed inside this call.
        StorageQueue.getStorageQueue().post(new TaskDispatcher(3, this, this));
    }

    public final SelectableArrayAdapter currentAdapter() {
        // Any status other than "QT", including an empty one, selects the pending adapter.
        return "QT".equals(status) ? paidAdapter : pendingAdapter;
    }

    /**
     * Sums only the selected rows: amountPaid in settled mode, balance otherwise. For example,
     * selected balances of 10.5 and 4.5 give 15.0.
     */
    public final double totalAmount() {
        double total = 0;
        if ("QT".equals(status))
            for (Settlement s : (java.util.Collection<Settlement>) paidAdapter.getSelectedItems())
                total += s.amountPaid;
        else
            for (PaymentTitle t : (java.util.Collection<PaymentTitle>) pendingAdapter.getSelectedItems())
                total += t.balance;

        return total;
    }

    /**
     * clickListener and type should be assigned before the view is created, since onCreateView reads
     * both. After recreation they are taken from the host activity and the arguments.
     */
    public static class NavigationSheetFragment extends BottomSheetDialogFragment {
        public View.OnClickListener clickListener;
        public String type;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_titulos_efetuados_pendentes_navegacao_sheet, container, false);
            // After recreation, the host is taken as the listener and the sheet registers itself
            // in the host's field, so onClick can dismiss it.
            if (clickListener == null && getActivity() instanceof FinanTitulosEfetuadosPendentesActivity) {
                ((FinanTitulosEfetuadosPendentesActivity) getActivity()).navigationSheetFragment = this;
                clickListener = (View.OnClickListener) getActivity();
            }
            // Reads the type from the arguments when it was not set directly. This is the case
            // after recreation.
            if (type == null && getArguments() != null)
                type = getArguments().getString("tipo", "");

            // All eight buttons get the listener. The SMS and cash-flow buttons are always hidden,
            // and the boleto status button is shown only for type "R".
            int[] buttons = {
                    R.id.btn_relatorio_fluxo_caixa,
                    R.id.btn_enviar_cobranca,
                    R.id.btn_exportar_excel,
                    R.id.btn_enviar_sms,
                    R.id.btn_verificar_status_boletos,
                    R.id.btn_resumo_formas_pagamento,
                    R.id.btn_add_receita,
                    R.id.btn_add_despesa,
            };

            for (int idx = 0; idx < buttons.length; idx++) {

                view.findViewById(buttons[idx]).setOnClickListener(clickListener);
                if (buttons[idx] == R.id.btn_enviar_sms) {

                    view.findViewById(buttons[idx]).setVisibility(View.GONE);

                }
                if (buttons[idx] == R.id.btn_relatorio_fluxo_caixa) {
                    view.findViewById(buttons[idx]).setVisibility(View.GONE);

                }
                if (buttons[idx] == R.id.btn_verificar_status_boletos) {
                    view.findViewById(buttons[idx]).setVisibility(type.equals("R") ? View.VISIBLE : View.GONE);
                }


            }
            return view;
        }
    }
}
