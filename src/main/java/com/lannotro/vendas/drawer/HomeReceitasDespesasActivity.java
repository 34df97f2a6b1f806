/*
 * Shows a month's income or expense entries in a list with a chart and month navigation, and
 * provides static helpers that other screens call to delete, move or reassign entries and payment
 * titles. onCreate reads the group, navigation mode and start time from the intent and builds a
 * CalendarPeriod. loadLancamentos then hands that period's start and end to FinanceTasks on a new
 * thread. The activity registers with ReportConfig for data-changed events, so a change elsewhere
 * triggers that same reload, and a search submit stores its text in query before reloading. The
 * delete and move helpers branch on whether an entry is open: open entries are handled directly,
 * while others go through their payment title and the dialog built by showRecorrenciaDialog.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.FinanceTasks;
import androidx.appcompat.widget.Toolbar;

import app.adapter.ActionClickListener;
import app.adapter.CheckedChangeDispatcher;
import app.adapter.ToggleCallback;
import app.adapter.ObjectCallback2;
import app.adapter.RowAdapter;
import app.adapter.ValueCallback;

import app.report.DialogClickHandler2;
import app.report.BloquearListener;
import app.report.FinishOnBackCallback;
import app.report.LancamentoCallback;
import app.report.ListItemClickListener2;
import app.report.MultiActionClickListener;
import app.report.ReceitasDespesasClickListener;
import app.report.SearchCloseListener;
import app.report.SpreadsheetHandler;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.DispatchCallback;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.dialog.ConfirmDialogBuilder;

import app.util.SqlBuilder;

import app.ui2.DateValue;
import app.ui2.LedgerUtils;

import app.ui3.ConfirmDialogClickListener;
import app.ui3.DialogHolder;
import app.ui3.EntityHistoryDialog;

import app.util.ListViewUtil;
import app.view.ViewCache;

import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.PaymentTitle;
import app.db.ReportConfig;
import app.db.Settlement;
import app.db.Transaction2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements three callbacks: SearchView text events drive query, onObject opens a history dialog
 * for a tapped title, and notify reloads on ReportConfig events. The registration in onCreate must
 * stay paired with the removal in onDestroy.
 */
public class HomeReceitasDespesasActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, ObjectCallback2, EventSink {

    public static final int modoPadrao = 0;
    public TextView monthText;
    public View nextMonthButton;
    public View prevMonthButton;
    public CalendarPeriod period;
    public LineChart chart;
    public AccountGroups group;
    /**
     * A LinkedHashMap keeps insertion order, so iterating it follows the order in which entries
     * were put.
     */
    public final LinkedHashMap entries = new LinkedHashMap();
    public RowAdapter adapter;
    public String tipo;
    public ListView listView;
    public ContasSheet contasSheet;
    /**
     * Mode 0 of this listener serves the previous and next month buttons and is wrapped for the
     * month label; onOptionsItemSelected builds a separate mode 1 instance for the accounts sheet.
     */
    public final ReceitasDespesasClickListener clickHandler = new ReceitasDespesasClickListener(this, 0);
    public LancamentoNavSheet navSheet;
    /**
     * Starts as an empty string rather than null; within this class only onQueryTextSubmit assigns
     * it.
     */
    public String query = "";

    /**
     * dialogType is set before show(); the LancamentoCallback carries the period, groups, partial
     * description and companies list into the dialog.
     */
    public static void openLancamentoEditor(VMAppCompatActivity activity, CalendarPeriod period, AccountGroups accountGroups, String partialDescription, ArrayList companies) {
        ActionDialog dialog = new ActionDialog(activity, new LancamentoCallback(activity, period, accountGroups, partialDescription, companies));
        dialog.dialogType = 96;
        dialog.show();
    }

    /**
     * Deletion takes one of four paths. An open bank transfer whose title is missing is deleted at
     * once. An open bank transfer that has a title gets a confirmation dialog that reflects its
     * settlements. Any other open entry gets a plain OK/cancel dialog. An entry that is not open
     * goes to excluirTitulo with its originalEntry. callback runs here only in the missing-title
     * case; in the other cases it is handed to the dispatcher objects.
     */
    public static void excluirLancamento(Activity activity, Transaction2 lancamento, ValueCallback callback) {
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        if (lancamento.isOpen()) {
            if (lancamento.isBankTransfer()) {
                PaymentTitle paymentTitle = db.loadTitle(lancamento.titleId);
                // With no title to check for settlements, the entry is removed directly and the
                // callback fires without any dialog.
                if (paymentTitle == null) {
                    DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).deleteAccountEntry(lancamento);
                    callback.onValue(lancamento);
                    return;
                }
                CallbackDispatcher2 callbackDispatcher2 = new CallbackDispatcher2(lancamento, 24, callback, false);
                List listTituloBaixas = DatabaseHelper.getInstance(activity).listTituloBaixas(paymentTitle.titleId);
                // z is true when the title has at least one settlement; for example, two
                // settlements give size 2, so z is true.
                boolean z = listTituloBaixas.size() > 0;
                ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(activity);
                TextView textView = confirmDialogBuilder.messageView;
                String string = VMApp.currentApp.getString(R.string.excluir_pagamento);
                textView.setText(string);

                CheckBox checkBox = confirmDialogBuilder.checkBox;
                String string2 = VMApp.currentApp.getString(R.string.confirmar);
                checkBox.setText(string2);

                // With settlements the delete button starts disabled; with none it is enabled
                // straight away.
                confirmDialogBuilder.button.setEnabled(!z);
                Button button = confirmDialogBuilder.button;
                String string3 = VMApp.currentApp.getString(R.string.excluir);
                button.setText(string3);

                CheckBox checkBox2 = confirmDialogBuilder.checkBox;
                // 0 is View.VISIBLE and 8 is View.GONE, so the confirm checkbox appears only when
                // settlements exist: z true keeps 0, and z false switches to 8.
                int i = 0;
                if (!z) {
                    i = 8;
                }
                checkBox2.setVisibility(i);
                // Set before show() so the dialog has the settlement flag and the callback from
                // the moment it is visible.
                confirmDialogBuilder.hasBaixas = z;
                confirmDialogBuilder.callback = callbackDispatcher2;
                confirmDialogBuilder.show();
                return;
            }
            // The OK button goes through BloquearListener, which wraps dispatchCallback; the
            // cancel button only closes the dialog.
            DispatchCallback dispatchCallback = new DispatchCallback(lancamento, 26, callback, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog.Builder cancelable = builder.setTitle(activity.getString(R.string.excluir_lancamento)).setMessage(activity.getString(R.string.deseja_excluir_o_lancamento)).setPositiveButton(activity.getString(android.R.string.ok), new BloquearListener(dispatchCallback, 12, lancamento, false));
            cancelable.setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        // An entry that is not open is deleted through its payment title, so the recurrence dialog
        // is used instead of a plain confirmation.
        excluirTitulo(activity, lancamento.originalEntry, new CallbackDispatcher(lancamento, 26, callback, false));
    }

    /**
     * show is true when the title has settlements, which makes showRecorrenciaDialog display the
     * payments checkbox and start with the submit button disabled.
     */
    public static void excluirTitulo(Activity activity, PaymentTitle paymentTitle, ToggleCallback form) {
        boolean z = DatabaseHelper.getInstance(activity).listTituloBaixas(paymentTitle.titleId).size() > 0;
        String str = VMApp.currentApp.getString(R.string.excluir_o_titulo);
        String str2 = VMApp.currentApp.getString(R.string.excluir_os_pagamentos);
        String string = VMApp.currentApp.getString(R.string.excluir);
        Boolean valueOf = Boolean.valueOf(z);
        showRecorrenciaDialog(activity, paymentTitle, str, str2, string, valueOf, form);
    }

    /**
     * Passes Boolean.FALSE and an empty checkbox text, so the checkbox is hidden and submit is
     * enabled at once; the option group still appears if the title has settlements.
     */
    public static void moverTitulo(Activity activity, PaymentTitle paymentTitle, ToggleCallback form) {
        String str = VMApp.currentApp.getString(R.string.mover_o_titulo);
        String string = VMApp.currentApp.getString(R.string.mover);
        showRecorrenciaDialog(activity, paymentTitle, str, "", string, Boolean.FALSE, form);
    }

    /**
     * Every view lookup and setter is guarded by isActivityNull, so a null activity builds and
     * shows nothing. The holder collects the views, the show flag and the form. The two
     * ConfirmDialogClickListener instances, mode 0 on submit and mode 1 on cancel, share that
     * holder, so its fields are filled before the dialog is shown.
     */
    public static void showRecorrenciaDialog(final Activity activity, PaymentTitle paymentTitle, String str, String str2, String title, Boolean show, ToggleCallback form) {
        DialogHolder dialogHolder = new DialogHolder();
        ConfirmDialogClickListener confirmDialogClickListener = new ConfirmDialogClickListener(dialogHolder, 0);
        ConfirmDialogClickListener confirmDialogClickListener2 = new ConfirmDialogClickListener(dialogHolder, 1);

        dialogHolder.activity = activity;
        if (!dialogHolder.isActivityNull()) {
            // setCancelable(false) stops back presses and outside taps from closing the dialog,
            // which leaves the two buttons as the way out.
            AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
            dialogHolder.dialog = dialog;
            View view = SqlBuilder.inflateDialog(activity, R.layout.activity_dialog_recorrencia_titulo, null, dialog);
            dialogHolder.messageView = (TextView) view.findViewById(R.id.messageConfirm);
            dialogHolder.checkBox = (CheckBox) view.findViewById(R.id.checkConfirm);
            dialogHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(dialogHolder, 28));
            dialogHolder.view = view.findViewById(R.id.rbg_opcoes);
            RadioButton currentButton = (RadioButton) view.findViewById(R.id.rbn_atual);
            dialogHolder.radioButton = (RadioButton) view.findViewById(R.id.rbn_recorrentes);
            dialogHolder.button = (Button) view.findViewById(R.id.confirmSubmitButton);
            dialogHolder.button.setOnClickListener(confirmDialogClickListener);
            Button button = (Button) view.findViewById(R.id.confirmCancelButton);
            button.setOnClickListener(confirmDialogClickListener2);
        }
        if (!dialogHolder.isActivityNull()) {
            dialogHolder.messageView.setText(str);
        }
        if (!dialogHolder.isActivityNull()) {
            dialogHolder.checkBox.setText(str2);
        }
        // Submit is enabled only when show is false. For example, excluirTitulo on a title with
        // settlements passes TRUE, so submit starts disabled and the checkbox is visible.
        boolean confirm = !show.booleanValue();
        if (!dialogHolder.isActivityNull()) {
            dialogHolder.button.setEnabled(confirm);
        }
        if (!dialogHolder.isActivityNull()) {
            dialogHolder.button.setText(title);
        }
        if (!dialogHolder.isActivityNull()) {
            CheckBox checkBox = dialogHolder.checkBox;
            checkBox.setVisibility(show.booleanValue() ? View.VISIBLE : View.GONE);
        }
        // The option group holding the current and recurring radio buttons appears only when the
        // title already has settlements.
        boolean hasBaixas = paymentTitle.hasBaixas();
        if (!dialogHolder.isActivityNull()) {
            View view = dialogHolder.view;
            view.setVisibility(hasBaixas ? View.VISIBLE : View.GONE);
        }
        if (!dialogHolder.isActivityNull()) {
            // Stored so the click listeners, whose constructors receive only the holder and a
            // mode, can read the flag and the form.
            dialogHolder.shown = show;
        }
        if (!dialogHolder.isActivityNull()) {
            dialogHolder.content = form;
        }
        if (!dialogHolder.isActivityNull()) {
            dialogHolder.dialog.show();
        }
    }

    /**
     * Removes the first account whose id equals conta.id from arrayList in place, so the caller's
     * list is changed, then offers the rest as single-choice items. For example, ids [1, 2, 3]
     * with conta.id 2 find index 1, which leaves labels for 1 and 3. conta must not be null.
     * DialogClickHandler2 receives the shortened list, so its indexes line up with the labels.
     */
    public static void showMoverDialog(Activity activity, final AccountGroups accountGroups, Conta conta, ArrayList arrayList, final ValueCallback valueCallback) {
        int i2 = 0;
        while (true) {
            if (i2 >= arrayList.size()) {
                i2 = -1;
                break;
            } else if (conta.id == ((Conta) arrayList.get(i2)).id) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 > -1) {
            arrayList.remove(i2);
        }
        CharSequence[] charSequenceArr = new CharSequence[arrayList.size()];
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            // Entries with id 0 show their raw nome instead of getDisplayName().
            if (((Conta) arrayList.get(i3)).id == 0) {
                charSequenceArr[i3] = ((Conta) arrayList.get(i3)).nome;
            } else {
                charSequenceArr[i3] = ((Conta) arrayList.get(i3)).getDisplayName();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog.Builder builder2 = builder.setTitle(VMApp.currentApp.getString(R.string.mover_para));

        DialogClickHandler2 valueCallback2 = new DialogClickHandler2(arrayList, activity, accountGroups, conta, valueCallback, 0);
        // -1 means no item starts checked.
        AlertDialog.Builder builder3 = builder2.setSingleChoiceItems(charSequenceArr, -1, valueCallback2);

        builder3.setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Trims the list and builds labels the same way as showMoverDialog, but conta may be null, in
     * which case nothing is removed. BloquearListener receives the trimmed list and valueCallback.
     */
    public static void showSelecionarConta(Activity activity, ArrayList arrayList, Conta conta, ValueCallback valueCallback) {
        int i;
        if (conta != null) {
            int i2 = 0;
            while (true) {
                if (i2 >= arrayList.size()) {
                    i2 = -1;
                    break;
                } else if (conta.id == ((Conta) arrayList.get(i2)).id) {
                    break;
                } else {
                    i2++;
                }
            }
            i = i2;
        } else {
            i = -1;
        }
        if (i > -1) {
            arrayList.remove(i);
        }
        CharSequence[] charSequenceArr = new CharSequence[arrayList.size()];
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            if (((Conta) arrayList.get(i3)).id == 0) {
                charSequenceArr[i3] = ((Conta) arrayList.get(i3)).nome;
            } else {
                charSequenceArr[i3] = ((Conta) arrayList.get(i3)).getDisplayName();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog.Builder title = builder.setTitle(VMApp.currentApp.getString(R.string.selecionar_conta));
        final ArrayList list = arrayList;
        final ValueCallback valueCallback2 = valueCallback;
        BloquearListener clickHandler = new BloquearListener(list, 13, valueCallback2, false);
        AlertDialog.Builder builder3 = title.setSingleChoiceItems(charSequenceArr, -1, clickHandler);
        builder3.setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The extra outras_contas entry is appended after the group's accounts, and then
     * showMoverDialog drops conta from that same list.
     */
    public static void showContaPicker(Activity activity, AccountGroups accountGroups, Conta conta, final ValueCallback valueCallback) {
        ArrayList contasOfCurrentGroup = accountGroups.getContasOfCurrentGroup();
        Conta conta2 = new Conta();
        conta2.nome = activity.getString(R.string.outras_contas);
        contasOfCurrentGroup.add(conta2);
        showMoverDialog(activity, accountGroups, conta, contasOfCurrentGroup, valueCallback);
    }

    /**
     * When z is true, every title in the same fixedId series that has no settlements is deleted,
     * and then the series' vencim_fixos row. Titles that have settlements are kept. When z is
     * false, only this title is removed, after the ledger entries of each of its settlements.
     * callback may be null.
     */
    public static void excluirTituloComBaixas(PaymentTitle paymentTitle, boolean z, ValueCallback callback) {
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        if (z) {
            ArrayList listTitulosByFixo = db.listTitulosByFixo(paymentTitle.fixedId);
            for (Object titulo : listTitulosByFixo) {
                PaymentTitle paymentTitle2 = (PaymentTitle) titulo;
                paymentTitle2.baixas = db.listTituloBaixas(paymentTitle2.titleId);
                if (paymentTitle2.baixas.size() <= 0) {
                    db.deleteTitulo(paymentTitle2.titleId);
                    db.getWritableDatabase().delete("titulos_baixas", "idtitulo = ?", new String[]{String.valueOf(paymentTitle2.titleId)});
                }
            }
            // The size check guards get(0). The series row is looked up from the first title's
            // fixedId and is deleted even when some titles with settlements were kept.
            if (listTitulosByFixo.size() > 0) {
                Counters findVencimentoFixo = db.findVencimentoFixo(((PaymentTitle) listTitulosByFixo.get(0)).fixedId);
                if (!(findVencimentoFixo == null)) {
                    db.getWritableDatabase().delete("vencim_fixos", "idfixo = ?", new String[]{String.valueOf(findVencimentoFixo.id)});
                }
            }
        } else {
            // The assignment leaves the loaded settlements on paymentTitle.baixas, so the object
            // passed to the callback carries them.
            Iterator it = (paymentTitle.baixas = db.listTituloBaixas(paymentTitle.titleId)).iterator();
            while (it.hasNext()) {
                Settlement tituloBaixa = (Settlement) it.next();
                LedgerUtils.removeLancamentos(tituloBaixa.titleId, db);
            }
            db.deleteTitulo(paymentTitle.titleId);
            db.getWritableDatabase().delete("titulos_baixas", "idtitulo = ?", new String[]{String.valueOf(paymentTitle.titleId)});
        }
        if (callback != null) {
            callback.onValue(paymentTitle);
        }
    }

    /**
     * The account id and object are set on the entry before branching, so the title path also sees
     * the new account in memory. Open entries are saved at once and valueCallback receives conta.
     * Other entries go to moverTitulo, and its dialog result is handled by SpreadsheetHandler with
     * conta, the entry and valueCallback.
     */
    public static void moverLancamentoParaConta(Activity activity, Conta conta, Transaction2 lancamento, final ValueCallback valueCallback) {
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        lancamento.companyId = conta.id;
        lancamento.account = conta;
        if (lancamento.isOpen()) {
            db.saveInTransaction(lancamento);
            valueCallback.onValue(conta);
        } else {
            moverTitulo(activity, lancamento.originalEntry, new SpreadsheetHandler(conta, lancamento, valueCallback, 9, false));
        }
    }

    /**
     * The in-memory title is updated too, so callers holding it see the new account. z and fixedId
     * go to updateTituloConta unchanged. valueCallback may be null.
     */
    public static void atualizarContaTitulo(Conta conta, PaymentTitle paymentTitle, boolean z, final ValueCallback valueCallback) {
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        paymentTitle.conta = conta;
        paymentTitle.accountId = conta.id;
        db.updateTituloConta(paymentTitle.titleId, paymentTitle.accountId, z, paymentTitle.fixedId);
        if (valueCallback != null) {
            valueCallback.onValue(conta);
        }
    }

    /**
     * Reads the period's start and end at call time and runs FinanceTasks on a new thread, keeping
     * that work off the UI thread; each call starts its own thread.
     */
    public final void loadLancamentos() {
        DateValue rangeStart = this.period.getRangeStart();
        DateValue rangeEnd = this.period.getRangeEnd();
        new Thread(new FinanceTasks(this, rangeStart, rangeEnd, this, 3)).start();
    }

    /**
     * Expects a PaymentTitle, so any other type throws ClassCastException. It opens the history
     * for the title's companyId, with setPeriod given whether the title is income.
     */
    @Override
    public final void onObject(Object obj) {
        PaymentTitle paymentTitle = (PaymentTitle) obj;
        EntityHistoryDialog entityHistoryDialog = new EntityHistoryDialog(this, paymentTitle.companyId);
        entityHistoryDialog.setPeriod(paymentTitle.isReceita());
        entityHistoryDialog.show();
    }

    @Override
    public final void notify(int i, Object... objArr) {
        // Only EVENT_DATA_CHANGED reloads; other event codes are ignored.
        if (i == ReportConfig.EVENT_DATA_CHANGED) {
            loadLancamentos();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.receitas_despesas_activity);
        // Must stay paired with removeListener in onDestroy.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_DATA_CHANGED);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this, 26);
        getOnBackPressedDispatcher().addCallback(this, finishOnBackCallback);
        Bundle extras = getIntent().getExtras();
        String str = "";
        int i = 0;
        long j = 0;
        if (extras != null) {
            HashMap hashMap = Transaction2.cache;
            // tipo defaults to R when the extra is missing and stays null when there are no extras
            // at all.
            this.tipo = extras.getString("RECEITA_DESPESA", "R");
            // Group, navigation mode and start time are read only when navmode is present;
            // otherwise they stay at "", 0 and 0.
            if (extras.containsKey("navmode")) {
                str = extras.getString("grupo", "");
                i = extras.getInt("navmode", 0);
                j = extras.getLong("timeinmillis", 0);
            }
        }
        this.listView = (ListView) findViewById(R.id.lvLanctos);
        this.chart = (LineChart) findViewById(R.id.chart1);
        this.prevMonthButton = findViewById(R.id.img_mes_left);
        this.monthText = (TextView) findViewById(R.id.txt_mes);
        this.nextMonthButton = findViewById(R.id.img_mes_right);
        WeakHashMap viewMap = ViewCache.views;
        ListViewUtil.configure(this.listView, true);
        // This activity is passed as the adapter's second argument, whereas the result screen
        // passes null.
        this.adapter = new RowAdapter(this, this, 2);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 19));
        this.group = new AccountGroups(str);
        // period must exist before the label below is formatted through listener.activity.period.
        this.period = new CalendarPeriod(j, i);
        TextView textView = this.monthText;
        View view = this.prevMonthButton;
        View view2 = this.nextMonthButton;
        final ReceitasDespesasClickListener listener = this.clickHandler;
        view.setOnClickListener(listener);
        view2.setOnClickListener(listener);
        CharSequence str2 = listener.activity.period.formatLabel();
        textView.setText(str2);
        textView.setOnClickListener(new MultiActionClickListener(listener, 21));
        // The first load uses the period built above and the empty query.
        loadLancamentos();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_receitas_despesas, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        CharSequence string = VMApp.currentApp.getString(R.string.descricao);
        searchView.setQueryHint(string);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchCloseListener(this, 10));
        return true;
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_DATA_CHANGED);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home finishes the activity directly, which matches the up arrow enabled in onCreate.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_menu_contas) {
            // A new mode 1 listener is created each time the sheet opens, and it is assigned
            // before show() because ContasSheet reads it in onCreateView.
            ReceitasDespesasClickListener listener = new ReceitasDespesasClickListener(this, 1);
            this.contasSheet = new ContasSheet();
            ContasSheet contasSheet2 = this.contasSheet;
            contasSheet2.clickListener = listener;
            contasSheet2.show(getSupportFragmentManager(), this.contasSheet.getTag());
            return super.onOptionsItemSelected(menuItem);
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        this.query = str;
        loadLancamentos();
        // Returning false lets SearchView also run its default submit handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        // Typing does not reload; only a submit changes query.
        return false;
    }

    /**
     * clickListener must be set before the sheet creates its view, because onCreateView attaches
     * it to each button id in the array.
     */
    public static class ContasSheet extends BottomSheetDialogFragment {
        public ReceitasDespesasClickListener clickListener;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.activity_recetas_despesas_sheet, viewGroup, false);
            // Only the export button is wired; any id added to this array is wired to the same
            // listener.
            int[] iArr = {R.id.btn_exportar_excel};
            for (int i : iArr) {
                inflate.findViewById(i).setOnClickListener(this.clickListener);
            }
            return inflate;
        }
    }

    /**
     * clickListener.data must hold a Transaction2, because it is cast when the view is built.
     */
    public static class LancamentoNavSheet extends BottomSheetDialogFragment {
        public ActionClickListener clickListener;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.activity_conta_lanc_navegacao_sheet2, viewGroup, false);
            int[] iArr = {R.id.btn_lanan_mover, R.id.btn_lanan_alterar, R.id.btn_lanc_excluir, R.id.btn_parcelas, R.id.btn_pagamentos, R.id.btn_pagar};

            for (int i : iArr) {
                inflate.findViewById(i).setOnClickListener(this.clickListener);
            }
            // Visibility is adjusted only when a listener is set, although the loop above passes
            // the field to setOnClickListener even when it is null. originalEntry is read only
            // when hasSettlement is true. For example, an entry with a settlement whose original
            // title has no settlements shows pagar and pagamentos but hides parcelas.
            if (clickListener != null) {
                View view = inflate.findViewById(R.id.btn_parcelas);
                view.setVisibility(((Transaction2) clickListener.data).hasSettlement() && ((Transaction2) clickListener.data).originalEntry.hasBaixas() ? View.VISIBLE : View.GONE);
                View view2 = inflate.findViewById(R.id.btn_pagar);
                view2.setVisibility(((Transaction2) clickListener.data).hasSettlement() ? View.VISIBLE : View.GONE);
                View view3 = inflate.findViewById(R.id.btn_pagamentos);
                view3.setVisibility(((Transaction2) clickListener.data).hasSettlement() ? View.VISIBLE : View.GONE);
            }
            return inflate;
        }
    }
}
