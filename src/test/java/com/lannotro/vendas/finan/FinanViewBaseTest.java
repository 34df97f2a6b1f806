/*
 * Robolectric tests of the finance tab of the main screen and of the finance screens that its
 * cards, menus and sheets open. Each test seeds customers, accounts, titles, entries or payments
 * straight through DatabaseHelper, opens a screen, clicks its views the way a user would, and then
 * checks either the text that views show or the rows that SQLite holds. Shared helpers build
 * unsaved titles, save account entries, open the finance tab, pay a title on its calculator, type
 * on a numpad and read a report's text. ScreenFixture.settle follows each UI step so that posted
 * work is done before the next assertion. Tests find their rows by number, name or id rather than
 * by position, and a few delete rows that earlier tests leave.
 */
package com.lannotro.vendas.finan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeLstTitulosBaixasFragment2;
import com.lannotro.vendas.drawer.MainActivity;
import app.tips.AppHelper;
import app.ui2.SalesUtils;

/** The finance dashboard: the main screen's finance tab shows its default cards with the data in SQLite. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one program start per class: later tests see earlier data
public class FinanViewBaseTest {

    /**
     * Runs after each test and clears the static LocaleManager instance, so the next test does not
     * start with the instance that this one left behind.
     */
    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    /**
     * Reads the text of the TextView with the given id inside card. A missing id gives a
     * NullPointerException and a view of another class gives a ClassCastException, and either one
     * fails the calling test.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultCardsShowTheMonthsReceivables() throws Exception {
        // The lines below read the default account and the current profile, so the program must be
        // started before the title is built.
        ScreenFixture.startProgram();
        // A receivable of 150 due today, on the default account (Caixa).
        PaymentTitle title = new PaymentTitle();
        title.type = "R";
        title.status = "AB";
        // Value and balance are both 150, so none of it counts as paid. The receivables card is
        // therefore expected to show 150.00 pending, 100 percent pending and 0 percent paid.
        title.titleValue = title.balance = 150.0;
        title.accountId = Conta.getDefault().id;
        title.userId = CompanyProfile.current().userId;
        DatabaseHelper.getDefaultInstance().saveTitulo(title);
        // The tab at index 2 of the bottom bar is the finance tab that these tests inspect, and
        // settle lets its cards finish their first load.
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(2);
        ScreenFixture.settle();

        // The announcement that the title screens make after a change (ReportConfig EVENT_TITULOS):
        // the panel reloads its account groups, which now hold the default account, and refreshes.
        AccountGroups.reloadDefaultGroup();
        ScreenFixture.settle();

        View receivables = main.findViewById(R.id.finanView19ReceitasEfetuadas);
        assertEquals(View.VISIBLE, receivables.getVisibility());
        // The pending value carries the currency sign and two decimals, so 150 reads "$ 150.00".
        assertEquals("$ 150.00", text(receivables, R.id.txt_vlr_pendentes));
        // 150 pending out of 150 due gives 100 percent pending, and since nothing is paid the paid
        // share below is 0.
        assertEquals("100", text(receivables, R.id.txt_perc_pendentes));
        assertEquals("0", text(receivables, R.id.txt_perc_efetuadas));
        View payables = main.findViewById(R.id.finanView19DespesasEfetuadas);
        // No payable was saved, so the expenses card shows zero, written with the minus sign that
        // payables carry.
        assertEquals("-$ 0.00", text(payables, R.id.txt_vlr_pendentes));
        // Cards that the default layout leaves out stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.finanView16Sonhos).getVisibility());
        // Each of these cards must be visible in the default layout without being switched on
        // first, unlike the goals card checked just above.
        for (int card : new int[]{R.id.finanViewHeaderNav, R.id.finanView1ReceitaDesdespesaCartao,
                R.id.finanView5Contas, R.id.finanView6VendasMesGrafico, R.id.finanView4CatFinanceirasGrafico}) {
            assertEquals(View.VISIBLE, main.findViewById(card).getVisibility());
        }
    }

    /**
     * The sales card (90): its "today" chip lists today's orders, under its menu of sellers; its
     * last-week chip ends before this week.
     */
    @Test
    public void salesCardListsTodaysOrders() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // The customer is saved first so that the order can point at its idEmpresa, which the save
        // fills in.
        Company customer = new Company();
        customer.name = "LOJA AZUL";
        db.saveEmpresa(customer);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "5";
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        db.saveOrder(order, true);
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(2);
        ScreenFixture.settle();

        View sales = main.findViewById(R.id.finanView90Vendas);
        // The "today" chip reloads the card's list with today's orders, and settle waits for that
        // load before the count is read.
        sales.findViewById(R.id.chip_hoje).performClick();
        ScreenFixture.settle();
        // This order and the first order that the first start seeds.
        assertEquals(2, ((ListView) sales.findViewById(R.id.lv)).getAdapter().getCount());
        // The sellers menu sits inside the card's toolbar. Only its non-emptiness is checked, not
        // its count.
        View sellers = sales.findViewById(R.id.toolbar_menu).findViewById(R.id.ll_container);
        assertTrue(((ViewGroup) sellers).getChildCount() > 0);

        // Last week ends before this week starts.
        sales.findViewById(R.id.chip_semana_passada).performClick();
        // After the last-week chip, the card's endDate field holds the end of that period. The
        // check below requires it to fall before the start of the current week as
        // SalesUtils.startOfWeek gives it.
        ScreenFixture.settle();
        java.util.Date end = (java.util.Date) ((com.lannotro.vendas.finan.FinanView90Vendas) sales).endDate.value;
        assertTrue(end.before((java.util.Date) SalesUtils.startOfWeek().value));
    }

    /**
     * Each call builds a new MainActivity, switches it to the finance tab (index 2 of the bottom
     * bar) and settles, so the cards are loaded before the caller reads them.
     */
    private static MainActivity financeTab() throws Exception {
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(2);
        ScreenFixture.settle();
        return main;
    }

    /** Card 115 of the finance tab, shown as the card settings show it and loaded. */
    private static com.lannotro.vendas.finan.FinanView115LembretesSlide remindersCard(MainActivity main) throws Exception {
        // The account groups are reloaded first so that accounts saved by the test are counted.
        // setIsVisible and refresh then load the card even where the default layout hides it.
        AccountGroups.reloadDefaultGroup();
        com.lannotro.vendas.finan.FinanView115LembretesSlide card = main.findViewById(R.id.finanView115LembretesSlide);
        card.setIsVisible(true);
        card.refresh();
        ScreenFixture.settle();
        return card;
    }

    /** A due date outside the month that the cards show. */
    private static java.util.Date nextYear() {
        // 400 days in milliseconds is 400 × 24 × 3600 × 1000 = 34,560,000,000, which is past the
        // int range, hence the long literal 400L. Being more than a year ahead, the date is never
        // in the current month.
        return new java.util.Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000);
    }

    private static Company customer(String name) {
        // Saves a customer that has only a name. Callers read idEmpresa after the save, so they
        // rely on the save to set it.
        Company customer = new Company();
        customer.name = name;
        DatabaseHelper.getDefaultInstance().saveEmpresa(customer);
        return customer;
    }

    /** A title of a new customer, on the default account, due next year. */
    private static PaymentTitle title(String customer, double value) {
        // The title is built but not saved. Type, status and number are left for the caller. Value
        // and balance are equal, so nothing counts as paid. The due date is next year, so the
        // title stays out of this month's cards unless a caller moves it.
        PaymentTitle title = new PaymentTitle();
        title.companyId = customer(customer).idEmpresa;
        title.titleValue = title.balance = value;
        title.dueDate = new app.ui2.DateValue(nextYear(), 2);
        title.accountId = Conta.getDefault().id;
        title.userId = CompanyProfile.current().userId;
        return title;
    }

    /** The "add title" button: a payable typed in is stored as a payable on the account shown. */
    @Test
    public void addTitleButtonStoresAPayableOnTheShownAccount() throws Exception {
        ScreenFixture.startProgram();
        // The supplier is a saved customer, so it can be handed to the dialog below without
        // opening the customer picker.
        Company supplier = customer("FORNECEDOR SUL");
        MainActivity main = financeTab();
        // The floating "include" button opens the title dialog, which ShadowAlertDialog then
        // returns as the latest dialog.
        main.findViewById(R.id.fab_incluir_parcela).performClick();
        ScreenFixture.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_despesa)).setChecked(true);
        // Checking the expense radio must clear the receipt radio, so the two work as one choice.
        assertTrue(!((RadioButton) dialog.findViewById(R.id.rb_receita)).isChecked());
        // The customer is set as the field's tag instead of being chosen in the picker.
        dialog.findViewById(R.id.txt_cli_for).setTag(supplier);
        ((EditText) dialog.findViewById(R.id.edtNumeroTit)).setText("NF 9");
        // With no due date picked, saving stops at the date check.
        dialog.findViewById(R.id.titSubmitButton).performClick();
        // The toast must carry the app's string for an undefined due date. This shows that the
        // first submit stopped before storing anything.
        assertEquals(main.getString(R.string.data_de_vencimento_nao_definida), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((DateDisplayPicker) dialog.findViewById(R.id.edtDtVencimTit)).setDate(nextYear(), main);
        ((EditText) dialog.findViewById(R.id.edtVlrTit)).setText("120");
        ((EditText) dialog.findViewById(R.id.edtVlrSaldo)).setText("120");
        // The second submit passes the checks and opens a confirmation dialog. The title is stored
        // only once that dialog's submit button is clicked.
        dialog.findViewById(R.id.titSubmitButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmSubmitButton).performClick();
        ScreenFixture.settle();

        // The title is read back by its number "NF 9": type "P" for payable, the default account,
        // and the balance of 120 typed into the dialog.
        Cursor c = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery(
                "select tipo, idconta, vlr_saldo from titulos where numero = ?", new String[]{"NF 9"});
        assertTrue(c.moveToFirst());
        assertEquals("P", c.getString(0));
        assertEquals(Conta.getDefault().id, c.getLong(1));
        assertEquals(120, c.getDouble(2), 0.001);
        c.close();
    }

    /** The payment screen, as the title sheet's pay button starts it, and the title's payments dialog. */
    @Test
    public void payingATitleInPartsSettlesItAndDeletingAPaymentReopensIt() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // A title of 200, due next year, on the default account.
        PaymentTitle title = title("MERCADO SOL", 200.0);
        // Its method is Dinheiro, not the first one of the pay screen's list.
        title.chargeId = android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select idcobranca from formas_cobrancas where ds_cob = ? and idusuario = ?", new String[]{"Dinheiro", String.valueOf(title.userId)});
        db.saveTitulo(title);

        // Paying 50 of 200 leaves 150 open, so the status stays "AB". The ledger must then hold
        // one entry of 50 on the default account.
        pay(title, 50);
        PaymentTitle read = db.loadTitle(title.titleId);
        assertEquals(150, read.balance, 0.001);
        assertEquals("AB", read.status);
        Cursor c = db.getReadableDatabase().rawQuery(
                "select vlr_lanc, idconta from contas_lanc where idtitulo = ?", new String[]{String.valueOf(title.titleId)});
        assertTrue(c.moveToFirst());
        assertEquals(50, c.getDouble(0), 0.001);
        assertEquals(Conta.getDefault().id, c.getLong(1));
        c.close();
        // The remaining 150 brings the balance to zero, and the title turns "QT".
        pay(title, 150);
        assertEquals("QT", db.loadTitle(title.titleId).status);
        // With the method left as the screen preselects it, both payments are in Dinheiro.
        assertEquals(2, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select count(*) from titulos_baixas where idtitulo = ? and idcobranca = ?", new String[]{String.valueOf(title.titleId), String.valueOf(title.chargeId)}));

        // The title's payments dialog: deleting the last payment reopens the title.
        HomeLstTitulosBaixasFragment2 screen = pay(title, 0);
        // AppHelper builds the payments dialog for this screen and for the title freshly loaded.
        // The dialog is read from the helper's context field.
        AlertDialog payments = (AlertDialog) new AppHelper(screen, db.loadTitle(title.titleId)).context;
        payments.show();
        ScreenFixture.settle();
        ListView rows = (ListView) payments.findViewById(R.id.lv);
        // Two rows, one for each of the two payments.
        assertEquals(2, rows.getAdapter().getCount());
        // The delete button of the row at index 1 asks for confirmation, and the dialog's positive
        // button then deletes that payment.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_apagar_baixa).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // With one of the two payments gone, the title is open again and keeps a single payment.
        read = db.loadTitle(title.titleId);
        assertEquals("AB", read.status);
        assertEquals(1, db.listTituloBaixas(title.titleId).size());
        // The payment left: its print button offers the receipt.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_imprimir_recibo).performClick();
        // The print button of the remaining row must open a dialog titled with the app's
        // "imprimir_recibo" string.
        assertEquals(screen.getString(R.string.imprimir_recibo), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static HomeLstTitulosBaixasFragment2 pay(PaymentTitle title, double amount) throws Exception {
        // Opens the payment screen for the title by its id under "idtitulo". The screen is built
        // through Robolectric's full setup, so it has run its create and resume steps before the
        // check below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLstTitulosBaixasFragment2.class);
        intent.putExtra("idtitulo", title.titleId);
        HomeLstTitulosBaixasFragment2 screen = Robolectric.buildActivity(HomeLstTitulosBaixasFragment2.class, intent).setup().get();
        // The balance is read from the database at each call, so the check still holds after
        // earlier payments. Locale.US keeps the point as decimal separator: 150 reads "150.00".
        double open = DatabaseHelper.getDefaultInstance().loadTitle(title.titleId).balance;
        assertEquals(String.format(java.util.Locale.US, "%.2f", open), screen.balanceText.getText().toString());
        // With amount 0 the caller only wants the screen with its balance checked, so nothing is
        // typed or paid.
        if (amount == 0) {
            return screen;
        }
        screen.findViewById(R.id.btn_vlr_pagar).performClick();
        // The calculator opens on the open balance: C, then the amount on its keys, then OK.
        AlertDialog calculator = ShadowAlertDialog.getLatestAlertDialog();
        // The keypad is found by position: it is the second child of the first child of the
        // dialog's custom view. A layout that moves it breaks this lookup.
        ViewGroup content = (ViewGroup) ((ViewGroup) calculator.findViewById(android.R.id.custom)).getChildAt(0);
        ViewGroup keypad = (ViewGroup) content.getChildAt(1);
        // Only the whole part of amount reaches the keys, so 150 becomes the keys "C", "1", "5",
        // "0". C comes first to clear the open balance that the calculator starts with. Each key
        // is matched against the text of every keypad child, so a label found twice would be
        // clicked twice.
        for (char key : ("C" + (int) amount).toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (((TextView) keypad.getChildAt(i)).getText().toString().equals(String.valueOf(key))) {
                    keypad.getChildAt(i).performClick();
                }
            }
        }
        // The positive button hands the typed value back to the payment screen.
        calculator.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The payment is dated next year, so it falls outside the current month. Later tests rely
        // on this date when a search lists the payment.
        screen.datePicker.setDate(nextYear(), screen);
        screen.okButton.performClick();
        ScreenFixture.settle();
        return screen;
    }

    private static void entry(Conta account, String kind, double value) {
        // Saves an entry on account, whose id goes into companyId, the field that the daily-cash
        // check matches on. Kind "R" gets the default receipt category, and any other kind gets
        // the default expense category. Type is fixed at "AV".
        app.db.Transaction2 entry = new app.db.Transaction2();
        entry.companyId = account.id;
        entry.kind = kind;
        entry.type = "AV";
        entry.value = value;
        entry.categoryId = app.db.Category.defaultCategory(kind.equals("R")).idCategory;
        DatabaseHelper.getDefaultInstance().saveInTransaction(entry);
    }

    /** The daily cash of today and the account entries screen of an account with entries: balance and rows. */
    @Test
    public void dailyCashAndAccountEntriesListTheDaysEntries() throws Exception {
        ScreenFixture.startProgram();
        // A checking-type ("CC") account with a receipt of 110 and an expense of 30, so its
        // balance is 110 − 30 = 80.
        Conta wallet = new Conta();
        wallet.nome = "CARTEIRA";
        wallet.tipoConta = "CC";
        DatabaseHelper.getDefaultInstance().saveConta(wallet);
        entry(wallet, "R", 110);
        entry(wallet, "D", 30);
        // The daily cash of today lists the day's receipt beside its expense.
        com.lannotro.vendas.drawer.HomeCaixaDiarioActivity cash = ScreenFixture.open(com.lannotro.vendas.drawer.HomeCaixaDiarioActivity.class);
        // Entries of other tests share this list, so only rows of this account are kept, and only
        // their kinds are compared.
        java.util.Set<String> kinds = new java.util.HashSet<>();
        for (int i = 0; i < cash.entriesList.getAdapter().getCount(); i++) {
            app.db.Transaction2 listed = (app.db.Transaction2) cash.entriesList.getAdapter().getItem(i);
            if (listed.companyId == wallet.id) kinds.add(listed.kind);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("R", "D")), kinds);
        // Its account picker names each account with its type.
        org.robolectric.Shadows.shadowOf(cash).clickMenuItem(R.id.action_selecionar_contas);
        // The picker's items are compared as strings made of the account id, its name and its type
        // in brackets, for example "7 CARTEIRA (CC)" for id 7.
        android.widget.Adapter picker = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        java.util.Set<String> labels = new java.util.HashSet<>();
        for (int i = 0; i < picker.getCount(); i++) labels.add(picker.getItem(i).toString());
        assertTrue(labels.toString(), labels.contains(wallet.id + " CARTEIRA (CC)"));
        // The entries screen opens on the account whose id is passed under Conta.KEY_ID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lannotro.vendas.drawer.HomeContasLancActivity.class);
        intent.putExtra(Conta.KEY_ID, wallet.id);
        com.lannotro.vendas.drawer.HomeContasLancActivity screen =
                Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeContasLancActivity.class, intent).setup().get();
        ScreenFixture.settle();
        // 110 received minus 30 spent gives the 80.00 that the shown balance must contain.
        assertTrue(screen.valorConta.getText().toString(), screen.valorConta.getText().toString().contains("80.00"));
        assertTrue(screen.listView.getAdapter().getCount() > 0);
        // The screen's title is the account's name.
        assertEquals("CARTEIRA", screen.getTitle().toString());
        // The accounts screen names each account.
        com.lannotro.vendas.drawer.HomeContasActivity accounts = ScreenFixture.open(com.lannotro.vendas.drawer.HomeContasActivity.class);
        java.util.Set<String> names = new java.util.HashSet<>();
        // Names are read from each row's view rather than from the adapter's items, so the check
        // covers what the row displays.
        for (int i = 0; i < accounts.listView.getAdapter().getCount(); i++) {
            names.add(text(accounts.listView.getAdapter().getView(i, null, accounts.listView), R.id.txt_ds));
        }
        assertTrue(names.toString(), names.contains("CARTEIRA") && names.contains(Conta.getDefault().nome));
    }

    /** The account sheet's "Transferir": the amount leaves this account and enters the one picked. */
    @Test
    public void transferMovesTheAmountToTheAccountPicked() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // Caixa is the default account. BANCO is saved here, so both accounts exist before the
        // screen loads its spinner.
        Conta caixa = Conta.getDefault();
        Conta banco = new Conta();
        banco.nome = "BANCO";
        db.saveConta(banco);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lannotro.vendas.drawer.HomeContasLancActivity.class);
        intent.putExtra(Conta.KEY_ID, caixa.id);
        com.lannotro.vendas.drawer.HomeContasLancActivity screen =
                Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeContasLancActivity.class, intent).setup().get();
        ScreenFixture.settle();
        // The account menu opens a bottom sheet, and its transfer button opens the transfer dialog
        // read below.
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_menu_contas);
        ScreenFixture.settle();
        screen.menuSheet.getView().findViewById(R.id.btn_lanc_lancar_transferir).performClick();
        ScreenFixture.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_conta_lanc_valor)).setText("30");
        android.widget.Spinner to = dialog.findViewById(R.id.cmb_conta);
        // The target spinner is moved to the row whose account id is BANCO's. If no row matches,
        // it keeps its first selection.
        for (int i = 0; i < to.getAdapter().getCount(); i++) {
            if (((Conta) to.getAdapter().getItem(i)).id == banco.id) to.setSelection(i);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();

        // Both sides of a transfer are stored with origin "TRANSF". Ordered by account id, the
        // default account's row is expected first, as a debit of 30, and BANCO's second, as a
        // receipt.
        Cursor c = db.getReadableDatabase().rawQuery("select idconta, tipo, vlr_lanc from contas_lanc where origem = ? order by idconta", new String[]{"TRANSF"});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(caixa.id, c.getLong(0));
        assertEquals("D", c.getString(1));
        assertEquals(30, c.getDouble(2), 0.001);
        c.moveToNext();
        assertEquals(banco.id, c.getLong(0));
        assertEquals("R", c.getString(1));
        c.close();

        // The same from the floating menu of the cash account's screen: 50 from this account to the one picked.
        com.lannotro.vendas.drawer.HomeContasLancActivity2 cash =
                Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeContasLancActivity2.class, intent).setup().get();
        ScreenFixture.settle();
        cash.findViewById(R.id.fab_transferir).performClick();
        ScreenFixture.settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_conta_lanc_valor)).setText("50");
        to = dialog.findViewById(R.id.cmb_conta);
        for (int i = 0; i < to.getAdapter().getCount(); i++) {
            if (((Conta) to.getAdapter().getItem(i)).id == banco.id) to.setSelection(i);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // Filtering on 50 leaves out the pair of 30 saved above, so again exactly two rows are
        // expected, one debit and one receipt.
        c = db.getReadableDatabase().rawQuery("select idconta, tipo from contas_lanc where origem = ? and vlr_lanc = 50 order by idconta", new String[]{"TRANSF"});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(caixa.id, c.getLong(0));
        assertEquals("D", c.getString(1));
        c.moveToNext();
        assertEquals(banco.id, c.getLong(0));
        assertEquals("R", c.getString(1));
        c.close();
    }

    /** The titles list: "all" undoes a status filter; a title edited from its sheet keeps its customer and method and saves on its own row. */
    @Test
    public void titlesListFiltersGoBackToAllAndAnEditedTitleKeepsItsCustomer() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        PaymentTitle title = title("LOJA OESTE", 90);
        title.number = "NF 7";
        // Its method is D\u00e9bito, not the first one of the editor's list.
        title.chargeId = android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select idcobranca from formas_cobrancas where ds_cob = ? and idusuario = ?", new String[]{"D\u00e9bito", String.valueOf(title.userId)});
        db.saveTitulo(title);
        // The titles screen opens on the month of the title's due date, next year.
        com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2 screen = titles(nextYear());
        int open = screen.listView.getAdapter().getCount();
        // Under the paid filter the list of that month is expected empty.
        screen.radioSituacaoPagos.performClick();
        ScreenFixture.settle();
        assertEquals(0, screen.listView.getAdapter().getCount());
        // "All" must clear the paid radio and bring back the count seen before filtering.
        screen.radioSituacaoTodos.performClick();
        ScreenFixture.settle();
        assertTrue(!screen.radioSituacaoPagos.isChecked());
        assertEquals(open, screen.listView.getAdapter().getCount());

        // The row is searched by the title's id because titles of other tests share the list.
        // Without a match the loop runs past the end and the adapter throws.
        int row = 0;
        while (((PaymentTitle) screen.listView.getAdapter().getItem(row)).titleId != title.titleId) row++;
        screen.listView.performItemClick(null, row, 0);
        ScreenFixture.settle();
        // The sheet that the row click opens holds the "alter" button, which opens the title
        // editor.
        screen.tituloSheet.getView().findViewById(R.id.btn_sheet_titulo_alterar).performClick();
        ScreenFixture.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The editor opens with the stored number, showing that it loaded this title.
        assertEquals("NF 7", ((EditText) dialog.findViewById(R.id.edtNumeroTit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edtVlrTit)).setText("95");
        ((EditText) dialog.findViewById(R.id.edtVlrSaldo)).setText("95");
        dialog.findViewById(R.id.titSubmitButton).performClick();
        // The save confirmation offers "this one" or "the recurrent ones" as one choice.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // "This one" starts checked, and choosing "recurrent" must clear it.
        RadioButton current = confirm.findViewById(R.id.rbn_atual);
        assertTrue(current.isChecked());
        confirm.findViewById(R.id.rbn_recorrentes).performClick();
        assertTrue(!current.isChecked());
        confirm.findViewById(R.id.confirmSubmitButton).performClick();
        ScreenFixture.settle();

        // After the save the value is 95 and the customer and method are the stored ones. A single
        // row numbered "NF 7" shows that the edit replaced the title rather than adding a second
        // one.
        PaymentTitle read = db.loadTitle(title.titleId);
        assertEquals(95, read.titleValue, 0.001);
        assertEquals(title.companyId, read.companyId);
        assertEquals(title.chargeId, read.chargeId);
        Cursor c = db.getReadableDatabase().rawQuery("select count(*) from titulos where numero = ?", new String[]{"NF 7"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    /** The date patterns and the percent sign that the finance rows and cards format with. */
    @Test
    public void financeDatesAndPercentagesReadAsDates() throws Exception {
        ScreenFixture.startProgram();
        // The calendar is set to 5 March at 14:30 of the current year, so day-month reads "05/03"
        // and date-time reads "05/03 14:30".
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.DAY_OF_MONTH, 5);
        day.set(java.util.Calendar.MONTH, java.util.Calendar.MARCH);
        day.set(java.util.Calendar.HOUR_OF_DAY, 14);
        day.set(java.util.Calendar.MINUTE, 30);
        app.ui2.DateValue date = new app.ui2.DateValue(day.getTime(), 2);
        assertEquals("05/03", date.formatDayMonth());
        assertEquals("05/03 14:30", date.formatDateTime());
        // Three days ahead is 3 × 24 × 3600 × 1000 = 259,200,000 ms. The relative text is expected
        // to be one word of letters with an optional period, a space, then a dd/MM/yyyy date.
        day.setTimeInMillis(System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
        String inThreeDays = new app.ui2.DateValue(day.getTime(), 2).describeRelative(false);
        assertTrue(inThreeDays, inThreeDays.matches("\\p{L}+\\.? \\d\\d/\\d\\d/\\d{4}"));
        // 12.5 formats as "12.5%", with no trailing zero.
        assertEquals("12.5%", app.ui2.PdfShareUtils.formatPercent(1, 12.5));
    }

    /** The cards that chart or list the month's data: sales and goals, entries by day and category, overdue customers, birthdays. */
    @Test
    public void cardsOfTheDashboardComputeTheirFigures() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Company customer = new Company();
        customer.name = "LOJA NORTE";
        // The birth date is today's, in yyyy-MM-dd form, so both the birthday card and the
        // reminders card list this customer.
        customer.birthDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        db.saveEmpresa(customer);
        Conta visa = new Conta();
        visa.nome = "VISA";
        // A card-type ("CT") account that closes today.
        visa.tipoConta = "CT";
        // The card closes today and the cash account two weeks away, so the reminders card (115) shows the card's spending.
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        visa.diaFechamento = today;
        db.saveConta(visa);
        Conta cash = Conta.getDefault();
        // The cash account's closing day stays within 1 to 28 and never equals today. For the 20th
        // it is (20 + 14) % 28 + 1 = 7, and for the 14th it is 28 % 28 + 1 = 1.
        cash.diaFechamento = (today + 14) % 28 + 1;
        db.saveConta(cash);
        Conta trip = new Conta();
        trip.nome = "VIAGEM";
        // A goal-type ("SN") account with a budget of 500. It feeds goals card 16 below.
        trip.tipoConta = "SN";
        trip.vlrOrcamento = 500;
        db.saveConta(trip);
        // The default account gets 100 received and 40 spent, and VISA gets 25 spent.
        entry(Conta.getDefault(), "R", 100);
        entry(Conta.getDefault(), "D", 40);
        entry(visa, "D", 25);
        PaymentTitle overdue = title("LOJA ATRASO", 70);
        // Due 40 days ago: 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, past the int range again,
        // hence 40L.
        overdue.dueDate = new app.ui2.DateValue(new java.util.Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000), 2);
        db.saveTitulo(overdue);
        // A payment of 20 on the overdue title into the default account. Card 8 lists it below.
        app.db.Settlement payment = new app.db.Settlement();
        payment.accountRef = Conta.getDefault().id;
        payment.amountPaid = 20;
        db.saveBaixa(overdue, payment, null, false);
        // A goal of 1000 that runs from the first to the last day of this month. The calendar is
        // left on the last day, and the label check below formats it.
        app.db.SalesSummary goal = new app.db.SalesSummary();
        goal.title = "META";
        goal.goal = 1000;
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        goal.startDate.setMillis(month.getTimeInMillis());
        month.set(java.util.Calendar.DAY_OF_MONTH, month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        goal.endDate.setMillis(month.getTimeInMillis());
        db.saveSalesGoal(goal);
        MainActivity main = financeTab();
        AccountGroups.reloadDefaultGroup(); // the panel reloads its account groups, now with the new accounts
        // Each of these cards is forced visible and refreshed, so those that the default layout
        // hides load too.
        int[] cards = {R.id.finanView46MetasVendas, R.id.finanView6VendasMesGrafico, R.id.finanView4CatFinanceirasGrafico, R.id.finanView2ReceitaDesdespesaCartaoGrafico,
                R.id.finanView15UltimosLancamentos, R.id.finanView40ClientesEmAtraso, R.id.finanView35Aniversarios,
                R.id.finanView8Pagamentos, R.id.finanView16Sonhos, R.id.finanView115LembretesSlide};
        for (int id : cards) {
            // Shown as the card settings show it, then loaded.
            com.lannotro.vendas.finan.FinanViewBase card = main.findViewById(id);
            card.setIsVisible(true);
            card.refresh();
        }
        ScreenFixture.settle();

        // The sales of the month by day: today's, the first order that the first start seeds.
        Cursor sales = db.getReadableDatabase().rawQuery("select sum(vlr_total) from pedidos", null);
        sales.moveToFirst();
        assertEquals(sales.getDouble(0), chart(main, R.id.finanView6VendasMesGrafico).getData().getYMax(), 0.001);
        sales.close();
        View categories = main.findViewById(R.id.finanView4CatFinanceirasGrafico);
        // The category card shows 40.00 as the whole, 100 percent.
        assertEquals("$ 40.00", text(categories, R.id.txt_valor));
        assertEquals("100%", text(categories, R.id.txt_perc));
        // The chart of card 2 must hold two entries.
        assertEquals(2, chart(main, R.id.finanView2ReceitaDesdespesaCartaoGrafico).getData().getEntryCount());
        android.widget.Adapter recent = ((ListView) main.findViewById(R.id.finanView15UltimosLancamentos).findViewById(R.id.lv_parcelas_mes)).getAdapter();
        // Each of the entries on the account it was entered on.
        java.util.Map<Double, String> accounts = new java.util.HashMap<>();
        for (int i = 0; i < recent.getCount(); i++) {
            app.db.Transaction2 row = (app.db.Transaction2) recent.getItem(i);
            accounts.put(row.value, row.account.nome);
        }
        assertEquals("VISA", accounts.get(25.0));
        assertEquals(Conta.getDefault().nome, accounts.get(100.0));
        assertEquals(Conta.getDefault().nome, accounts.get(40.0));
        // Card 8: the payment on the account it was paid into; card 16: the goal's reached and target values.
        ListView payments = main.findViewById(R.id.finanView8Pagamentos).findViewById(R.id.lv_parcelas_mes);
        // The payment of 20 is listed on the default account that it was paid into.
        assertEquals(Conta.getDefault().id, ((app.db.Settlement) payments.getAdapter().getItem(0)).getAccount().id);
        db.deleteBaixa(payment); // the month's receivables of the later tests stay unpaid
        ListView goals16 = main.findViewById(R.id.finanView16Sonhos).findViewById(R.id.lvContas);
        // VIAGEM shows 0.00 against its 500.00 budget, 0 percent. The first TextView found in the
        // row holds the whole text on two lines.
        assertEquals("VIAGEM\n$ 0.00 / $ 500.00  0%", ScreenFixture.find(goals16.getAdapter().getView(0, null, goals16), TextView.class, null).getText().toString());
        // Card 115: the card's spending to pay and today's birthday.
        ViewGroup reminders = ((com.lannotro.vendas.finan.FinanView115LembretesSlide) main.findViewById(R.id.finanView115LembretesSlide)).cardsHolder;
        // The spending check runs only when the previous week's start and this week's end fall in
        // the same month.
        if (SalesUtils.previousWeekStart().toCalendar().get(java.util.Calendar.MONTH) == SalesUtils.endOfWeek().toCalendar().get(java.util.Calendar.MONTH)) {
            // The 25 spent on VISA, shown as a negative amount to pay.
            assertEquals("-$ 25.00 a pagar", text(reminders.getChildAt(1), R.id.txt_cartoes));
        }
        assertTrue(text(reminders.getChildAt(2), R.id.txt_msg).contains("LOJA"));
        // The summary dialog of the header's balance: the month's receipts of the summed accounts and spending of the summed cards.
        main.findViewById(R.id.finanViewHeaderNav).findViewById(R.id.txt_vlr_saldo).performClick();
        ScreenFixture.settle();
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("$ 100.00", ((TextView) summary.findViewById(R.id.txt_vlr_realizado_receitas)).getText().toString());
        assertEquals("-$ 25.00", ((TextView) summary.findViewById(R.id.txt_vlr_previsto_cartoes)).getText().toString());
        // The overdue card shows 70.00, the overdue title's value.
        assertEquals("70.00", text(main.findViewById(R.id.finanView40ClientesEmAtraso), R.id.txt_vlr_vencido));
        assertEquals("LOJA NORTE", text(main.findViewById(R.id.finanView35Aniversarios), R.id.txt_aniv_nome));
        View goals = main.findViewById(R.id.finanView46MetasVendas);
        // The goal is shown with a thousands separator and no decimals, so 1000 reads "$ 1,000".
        assertEquals("$ 1,000", text(goals, R.id.vlr_meta));
        // The calendar still sits on the month's last day, so in April, for example, the label
        // reads "META  01/04 - 30/04 [Vendas]".
        assertEquals("META  " + new java.text.SimpleDateFormat("01/MM - dd/MM").format(month.getTime()) + " [Vendas]", text(goals, R.id.txt_row_conta_nome));
        // The overview card's cards link opens the cards screen on the card's period, listing the cards.
        main.findViewById(R.id.finanView1ReceitaDesdespesaCartao).findViewById(R.id.ll_cartoes).performClick();
        // The cards link started an activity. Its intent is taken from the shadow's started
        // activities and used to build the cards screen.
        com.lannotro.vendas.drawer.HomeCartoesActivity cardsScreen = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.HomeCartoesActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenFixture.settle();
        // VISA is the only card-type account, so it is the only row listed.
        assertEquals(1, cardsScreen.cardsList.getAdapter().getCount());
        assertEquals(visa.id, ((Conta) cardsScreen.cardsList.getAdapter().getItem(0)).id);
        // 1970 is the year of a zero millisecond time, so its absence shows that a real period
        // reached the cards screen.
        assertTrue(cardsScreen.monthLabel.getText().toString(), !cardsScreen.monthLabel.getText().toString().contains("1970"));
        // The goals card has its own buttons; the import-notifications card is placed and registered.
        assertEquals("Incluir objetivo", text(main.findViewById(R.id.finanView16Sonhos), R.id.btnAddConta));
        assertTrue(main.findViewById(R.id.finanView10NotifImportar) instanceof com.lannotro.vendas.finan.FinanView10NotifImportar);
    }

    /** The birthdays card's query over a period that runs into the next month lists a birthday early in that month. */
    @Test
    public void cardsQueryOfBirthdaysOverTwoMonthsListsTheSecondMonthsFirstDays() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Company customer = new Company();
        customer.name = "LOJA FEVEREIRO";
        // Born on 1990-02-01. The period runs from 2025-01-28 to 2025-02-03, across the turn of
        // the month, and since the years differ only day and month can place the birthday inside
        // it.
        customer.birthDate = "1990-02-01";
        db.saveEmpresa(customer);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.ArrayList<app.ui2.BirthdayDate> birthdays = app.ui2.FinanceQuery.getBirthdays(db,
                new app.ui2.DateValue(day.parse("2025-01-28"), 2), new app.ui2.DateValue(day.parse("2025-02-03"), 2));
        boolean listed = false;
        for (app.ui2.BirthdayDate birthday : birthdays) {
            listed |= "LOJA FEVEREIRO".equals(birthday.contact.name);
        }
        assertTrue(listed);
    }

    /** A payment notification of an allowed app is stored with its amount, whatever numbers follow it in the text. */
    @Test
    public void notificationOfAPaymentIsStoredWithItsAmount() throws Exception {
        ScreenFixture.startProgram();
        // The notification carries only title and text extras. The amount "R$ 20,00" uses a comma
        // for cents and is followed by the date 10/12 and the time 14:30.
        android.app.Notification notification = new android.app.Notification();
        notification.extras.putString("android.title", "Pix recebido");
        notification.extras.putString("android.text", "Voce recebeu R$ 20,00 em 10/12 as 14:30");
        // The service is built through Robolectric and called directly. The package name is passed
        // as both package and op package, and the user is the process's own.
        Robolectric.setupService(com.lannotro.services.VMNotificationService.class).onNotificationPosted(new android.service.notification.StatusBarNotification(
                "com.nu.production", "com.nu.production", 1, null, 0, 0, notification, android.os.Process.myUserHandle(), null, 0));
        // The stored amount must be 20.0, not a number taken from the date or time that follow it.
        Cursor row = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery("select vlr from notif_importa where titulo = 'Pix recebido'", null);
        assertTrue(row.moveToFirst());
        assertEquals(20.0, row.getDouble(0), 0.001);
        row.close();
    }

    /** The instalments card's pending area opens the card's month with its open titles; their summary by payment method; two ticked and paid by "Baixar lote", each in its own method. */
    @Test
    public void instalmentsCardOpensTheMonthsTitlesWhichSumAndPayInTheirOwnMethods() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        java.util.Map<String, Long> methods = new java.util.HashMap<>();
        // Maps each payment method's label to its id for the current user, so the titles below can
        // be given Débito or Dinheiro by name.
        for (Object m : db.loadFormasCobranca(CompanyProfile.current().userId, "")) {
            methods.put(((app.db.PaymentMethod) m).label, ((app.db.PaymentMethod) m).paymentId);
        }
        java.util.Map<String, PaymentTitle> titles = new java.util.HashMap<>();
        // Two Débito titles of 120 and 80 and one Dinheiro title of 60, all due today. The summary
        // below expects 120 + 80 = 200.00 for Débito and 60.00 for Dinheiro.
        for (String[] t : new String[][]{{"NF-201", "120", "D\u00e9bito"}, {"NF-202", "80", "D\u00e9bito"}, {"NF-401", "60", "Dinheiro"}}) {
            PaymentTitle title = dueToday(t[0], Double.parseDouble(t[1]));
            title.chargeId = methods.get(t[2]);
            db.saveTitulo(title);
            titles.put(t[0], title);
        }
        MainActivity main = financeTab();
        AccountGroups.reloadDefaultGroup();
        ScreenFixture.settle();
        com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas card = main.findViewById(R.id.finanView19ReceitasEfetuadas);
        // The pending area starts the titles list. Its intent, read from the main screen's shadow,
        // builds that activity.
        card.findViewById(R.id.ll_pendentes).performClick();
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // The list's month label must equal the label of the card's own period.
        assertEquals(card.configStore.actions.getPeriod().formatLabel().toString(), list.monthLabel.getText().toString());
        ListView rows = list.titlesList;
        // The list's adapter is set after setup, so the test waits for it rather than reading
        // null.
        ScreenFixture.waitFor(() -> rows.getAdapter() != null);
        java.util.Map<String, Integer> shown = new java.util.HashMap<>();
        // Each title number maps to its row position, so rows can be ticked by number below.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) shown.put(text(rows.getAdapter().getView(i, null, rows), R.id.txt_titulo_nro_pedido), i);
        assertTrue(shown.toString(), shown.keySet().containsAll(titles.keySet()));

        // The menu sheet's summary: a row for each method with its titles' total.
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_menu_finan);
        ScreenFixture.settle();
        // The method summary opens a dialog with one row for each payment method.
        list.navigationSheetFragment.getView().findViewById(R.id.btn_resumo_formas_pagamento).performClick();
        ListView summary = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvListDialog);
        java.util.Map<String, String> totals = new java.util.HashMap<>();
        for (int i = 0; i < summary.getAdapter().getCount(); i++) {
            View row = summary.getAdapter().getView(i, null, summary);
            totals.put(text(row, R.id.txt_fc_resumo_nome), text(row, R.id.txt_fc_resumo_vlr));
        }
        assertEquals(totals.toString(), "200.00", totals.get("D\u00e9bito"));
        assertEquals(totals.toString(), "60.00", totals.get("Dinheiro"));

        // NF-202 (D\u00e9bito) and NF-401 (Dinheiro) ticked, "Baixar lote", "Pagar hoje", OK.
        rows.setItemChecked(shown.get("NF-202"), true);
        rows.setItemChecked(shown.get("NF-401"), true);
        ((android.view.ActionMode) org.robolectric.util.ReflectionHelpers.getField(rows, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.action_baixar_lote, 0);
        // Ticking the rows started the list's choice action mode. ListView keeps that mode in its
        // private mChoiceActionMode field, read by reflection, and its batch item opens this
        // dialog. "Pay today" and then OK pays both ticked titles.
        AlertDialog batch = ShadowAlertDialog.getLatestAlertDialog();
        batch.findViewById(R.id.rb_pagar_hoje).performClick();
        batch.findViewById(R.id.ok).performClick();
        ScreenFixture.settle();
        // Each paid title must be "QT" and must have one payment whose chargeKey is the title's
        // own method (Débito for NF-202, Dinheiro for NF-401) and one ledger entry.
        for (String number : new String[]{"NF-202", "NF-401"}) {
            PaymentTitle paid = db.loadTitle(titles.get(number).titleId);
            assertEquals(number, "QT", paid.status);
            java.util.List<?> payments = db.listTituloBaixas(paid.titleId);
            assertEquals(number, 1, payments.size());
            assertEquals(number, paid.chargeId, ((app.db.Settlement) payments.get(0)).chargeKey);
            assertEquals(1, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                    "select count(*) from contas_lanc where idtitulo = ?", new String[]{String.valueOf(paid.titleId)}));
        }
        // NF-201 was not ticked, so it stays open.
        assertEquals("AB", db.loadTitle(titles.get("NF-201").titleId).status);
    }

    /** A receivable of the customer "LOJA " + number, due today. */
    private static PaymentTitle dueToday(String number, double value) {
        // Builds a title, then makes it a receivable due today with the given number, so this
        // month's instalments card counts it.
        PaymentTitle title = title("LOJA " + number, value);
        title.type = "R";
        title.number = number;
        title.dueDate = new app.ui2.DateValue(new java.util.Date(), 2);
        return title;
    }

    /** The list that the instalments card's pending or paid area opens, once loaded. */
    private static com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity cardList(int area) throws Exception {
        // Reloads the account groups, clicks the given area of card 19 and builds the list
        // activity that it starts. It then waits until at least one row is listed, so callers can
        // look rows up at once.
        MainActivity main = financeTab();
        AccountGroups.reloadDefaultGroup();
        ScreenFixture.settle();
        main.findViewById(R.id.finanView19ReceitasEfetuadas).findViewById(area).performClick();
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenFixture.waitFor(() -> list.titlesList.getAdapter() != null && list.titlesList.getAdapter().getCount() > 0);
        return list;
    }

    /** The instalments card's paid area: a payment's sheet shows the title that it paid ("Ver parcela"); "Excluir pagamento" reopens the title and the payment leaves the list. */
    @Test
    public void instalmentsCardsPaidListShowsAPaymentsTitleAndDeletingItReopensIt() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        db.saveTitulo(title("LOJA NF-700", 10)); // due next year: run alone, NF-701's id is then not its payment's
        PaymentTitle title = dueToday("NF-701", 70);
        // The title's method is Cartão for the current user.
        title.chargeId = android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select idcobranca from formas_cobrancas where ds_cob = ? and idusuario = ?", new String[]{"Cart\u00e3o", String.valueOf(title.userId)});
        db.saveTitulo(title);
        // The list activity's static settleTitles is used with the finance tab as its screen. One
        // payment of the title is read back right after.
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity.settleTitles(financeTab(), 0, null, java.util.Collections.singletonList(title));
        // The payment's id, compared below with the one that the "Ver parcela" dialog lists.
        long paymentId = ((app.db.Settlement) db.listTituloBaixas(title.titleId).get(0)).settlementId;
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = cardList(R.id.ll_efetuadas);
        ListView rows = list.titlesList;
        // rowShowing returns the row whose text shows the number. It returns a negative value when
        // no row does, which the last check relies on.
        int row = com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-701");
        rows.performItemClick(null, row, 0);
        list.summarySheet.findViewById(R.id.btn_sheet_ver_parcela).performClick();
        ListView payments = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv);
        ScreenFixture.waitFor(() -> payments.getAdapter().getCount() > 0);
        assertEquals(paymentId, ((app.db.Settlement) payments.getAdapter().getItem(0)).settlementId);

        // The same row is clicked again to reopen the sheet, this time for the delete button.
        rows.performItemClick(null, row, 0);
        list.summarySheet.findViewById(R.id.btn_sheet_baixa_excluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // Deleting the only payment must put the title back to "AB".
        assertEquals("AB", db.loadTitle(title.titleId).status);
        // The list drops the row only after it reloads, so the test waits for that before the
        // final check.
        ScreenFixture.waitFor(() -> com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-701") < 0);
        assertEquals(-1, com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-701"));
    }

    /** The instalments card's pending area: a title's sheet hands "Duplicar" on as the titles screen does; the copy of a sent title is stored and listed, with no site id and no sync code until it is sent. */
    @Test
    public void instalmentsCardsPendingSheetDuplicatesATitle() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        PaymentTitle title = dueToday("NF-702", 35);
        db.saveTitulo(title);
        // As a sent title has them: its site id and sync code
        db.getWritableDatabase().execSQL("update titulos set idtitulo_web = 9, cod_sinc = 'SINC-702' where idtitulo = ?", new Object[]{title.titleId});
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = cardList(R.id.ll_pendentes);
        ListView rows = list.titlesList;
        // The row count before duplicating, compared after the list reloads.
        int count = rows.getAdapter().getCount();
        rows.performItemClick(null, com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-702"), 0);
        list.exportSheet.findViewById(R.id.btn_sheet_titulo_duplicar).performClick();
        // Two open titles share the number NF-702, and only one has web id 0 and an empty sync
        // code. Since the original keeps 9, that one is the copy.
        assertEquals(2, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select count(*) from titulos where numero = ? and status = 'AB'", new String[]{"NF-702"}));
        assertEquals("the copy has no site id and no sync code of the sent title", 1, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select count(*) from titulos where numero = ? and idtitulo_web = 0 and cod_sinc = ''", new String[]{"NF-702"}));
        ScreenFixture.waitFor(() -> rows.getAdapter().getCount() > count);
        assertEquals(count + 1, rows.getAdapter().getCount());
    }

    /** The pending list's sheet: "Agendar" marks the title, whose row then shows the schedule icon and whose sheet offers "Desagendar". */
    @Test
    public void instalmentsCardsPendingSheetSchedulesATitle() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        PaymentTitle title = dueToday("NF-902", 80);
        db.saveTitulo(title);
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = cardList(R.id.ll_pendentes);
        ListView rows = list.titlesList;
        rows.performItemClick(null, com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-902"), 0);
        list.exportSheet.findViewById(R.id.btn_agendar).performClick();
        // The stored schedule flag becomes "S".
        assertEquals("the stored flag", "S", android.database.DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "select agendado from titulos where idtitulo = ?", new String[]{String.valueOf(title.titleId)}));
        // Returns -1 while the row is not listed, and otherwise the visibility of the row's
        // schedule icon.
        java.util.function.IntSupplier icon = () -> {
            int row = com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-902");
            return row < 0 ? -1 : rows.getAdapter().getView(row, null, rows).findViewById(R.id.img_agendado).getVisibility();
        };
        ScreenFixture.waitFor(() -> icon.getAsInt() == View.VISIBLE);
        assertEquals("the row's schedule icon", View.VISIBLE, icon.getAsInt());
        // Reopening the sheet must show the button's text turned to "Desagendar".
        rows.performItemClick(null, com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(rows, "NF-902"), 0);
        assertEquals("Desagendar", ((TextView) list.exportSheet.findViewById(R.id.btn_agendar)).getText().toString());
    }

    /** A freshly opened pending list: its "Finan" sheet's "Adicionar receita" opens the editor of a new receivable. */
    @Test
    public void instalmentsCardsPendingListsFinanSheetOpensTheNewReceivableEditor() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper.getDefaultInstance().saveTitulo(dueToday("NF-903", 25));
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = cardList(R.id.ll_pendentes);
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_menu_finan);
        ScreenFixture.settle();
        list.navigationSheetFragment.getView().findViewById(R.id.btn_add_receita).performClick();
        // The editor opened from the sheet must start with the receipt radio checked.
        assertTrue(((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rb_receita)).isChecked());
    }

    private static com.github.mikephil.charting.charts.Chart chart(MainActivity main, int card) {
        // Breadth-first search from the card's view for the first MPAndroidChart Chart, so a chart
        // nearer the card's root is found before deeper ones. It returns null if there is none,
        // and callers call getData on the result at once.
        ViewGroup group = (ViewGroup) main.findViewById(card);
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(group);
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof com.github.mikephil.charting.charts.Chart) {
                return (com.github.mikephil.charting.charts.Chart) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /** The collection SMS of the titles list's menu puts the instalment's number and count where its template holds them. */
    @Test
    public void collectionSmsNamesTheInstalmentAndItsCount() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // The template holds the placeholders for the instalment's number and count.
        db.saveRegistry("modelo_sms_tit_a_vencer", "PARCELA #NRO_PARCELA#/#TOT_PARCELAS#"); // as the template dialog saves it
        PaymentTitle title = title("LOJA LESTE", 30);
        // Instalment 1 of 3 fills the template as "PARCELA 1/3".
        title.parcelIndex = 1;
        title.parcelCount = 3;
        db.saveTitulo(title);
        com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2 screen = titles(nextYear());
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_menu_finan);
        ScreenFixture.settle();
        // The SMS button of the titles screen's finance sheet stores the messages that the SMS
        // table is checked for below.
        screen.financeiroSheet.getView().findViewById(R.id.btn_enviar_sms).performClick();
        ScreenFixture.settle();
        // Exactly one stored SMS must carry this title's id and the filled message.
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select count(*) from sms where idtitulo = ? and mensagen = ?", new String[]{String.valueOf(title.titleId), "PARCELA 1/3"}));
    }

    /** Card 8's details: the payments screen lists the month's payment on its account, and its type radios are one choice. */
    @Test
    public void paymentsScreenListsTheMonthsPaymentsWithTheirAccounts() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Conta bank = new Conta();
        bank.nome = "BANCO LESTE";
        db.saveConta(bank);
        PaymentTitle title = title("LOJA SUL", 100);
        title.accountId = bank.id;
        db.saveTitulo(title);
        app.db.Settlement payment = new app.db.Settlement();
        payment.accountRef = bank.id;
        payment.amountPaid = 40;
        // A payment of 40 of the title of 100, into BANCO LESTE.
        db.saveBaixa(title, payment, null, false);
        MainActivity main = financeTab();
        // The details button of card 8 starts the payments screen, which is built from that
        // started intent.
        main.findViewById(R.id.finanView8Pagamentos).findViewById(R.id.btnDetails).performClick();
        com.lannotro.vendas.drawer.FinanPagamentosActivity screen = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.FinanPagamentosActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenFixture.settle();
        // Earlier tests' payments of the month are listed too.
        assertTrue(com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(screen.listView, "BANCO LESTE") >= 0);
        // The revenue radio must clear "all", and the expense radio must then clear revenue, so
        // the three radios work as one choice.
        screen.revenueRadio.performClick();
        assertTrue(!screen.allRadio.isChecked());
        screen.expenseRadio.performClick();
        ScreenFixture.settle();
        assertTrue(!screen.revenueRadio.isChecked());
        // Under the expense filter no payment is listed.
        assertEquals(0, screen.listView.getAdapter().getCount());
    }

    /** The pending list's "Exportar", "Abrir planilha": the sheet opened holds each listed title's row. */
    @Test
    public void pendingListsExportOpensASheetOfTheListedTitles() throws Exception {
        ScreenFixture.startProgram();
        // Two receivables of 70 due today, one for each number.
        for (String number : new String[]{"NF-801", "NF-802"}) DatabaseHelper.getDefaultInstance().saveTitulo(dueToday(number, 70));
        com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity list = cardList(R.id.ll_pendentes);
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_menu_finan);
        ScreenFixture.settle();
        list.navigationSheetFragment.getView().findViewById(R.id.btn_exportar_excel).performClick();
        org.robolectric.shadows.ShadowApplication started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started activities, so the one read after the dialog's click is the
        // one that opens the spreadsheet.
        while (started.getNextStartedActivity() != null) { }
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        // The spreadsheet file is named by the last segment of the opened Uri, inside the shared
        // directory, and jxl reads its first sheet.
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.File(app.ui2.PdfShareUtils.getSharedDir(), started.getNextStartedActivity().getData().getLastPathSegment())).getSheet(0);
        for (String number : new String[]{"NF-801", "NF-802"}) {
            StringBuilder row = new StringBuilder();
            // The cells of the title's row are joined with "|", so the check can match a whole
            // cell such as "|LOJA NF-801|".
            for (jxl.Cell cell : sheet.getRow(sheet.findCell(number).getRow())) row.append(cell.getContents()).append('|');
            assertTrue(row.toString(), row.toString().contains("|LOJA " + number + "|"));
        }
    }

    /** Card 115 with cash, bank, credit card, goal and savings accounts that all close today: only the card's spending is to pay. */
    @Test
    public void remindersCardOwesOnlyTheCreditCardsSpending() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        db.getWritableDatabase().delete("contas_lanc", null, null); // the earlier jobs of this class leave their entries
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        // Five accounts that close today. VISA 2 is the only card-type ("CT") account and has 60
        // spent. BANCO 2's 60 is spent on a "CC" account, so the expected "-$ 60.00" counts only
        // the card.
        String[][] accounts = {{"CAIXA 2", "CC", "R", "200"}, {"BANCO 2", "CC", "D", "60"}, {"VISA 2", "CT", "D", "60"},
                {"VIAGEM 2", "SN", "R", "500"}, {"POUPANCA", "CC", "R", "30"}};
        for (String[] account : accounts) {
            Conta conta = new Conta();
            conta.nome = account[0];
            conta.tipoConta = account[1];
            conta.diaFechamento = today;
            db.saveConta(conta);
            entry(conta, account[2], Double.parseDouble(account[3]));
        }
        // The card is loaded through remindersCard after the accounts and entries are saved.
        com.lannotro.vendas.finan.FinanView115LembretesSlide card = remindersCard(financeTab());
        if (SalesUtils.previousWeekStart().toCalendar().get(java.util.Calendar.MONTH) == SalesUtils.endOfWeek().toCalendar().get(java.util.Calendar.MONTH)) {
            assertEquals("-$ 60.00 a pagar", text(card.cardsHolder.getChildAt(1), R.id.txt_cartoes));
        }
    }

    /** Card 115: today's card counts the titles due today; the week card's "Detalhes" lists the titles due this week, each with its customer and account. */
    @Test
    public void remindersCardsWeekDetailsListTheWeeksTitlesWithTheirCustomers() throws Exception {
        ScreenFixture.startProgram();
        // A receivable of 145.30 due today, counted by the today card and listed by the week card.
        DatabaseHelper.getDefaultInstance().saveTitulo(dueToday("NF-115", 145.30));
        MainActivity main = financeTab();
        com.lannotro.vendas.finan.FinanView115LembretesSlide card = remindersCard(main);
        // Child 3 is the today card. The pattern accepts both "1 parcela vence hoje" and "2
        // parcelas vencem hoje".
        assertTrue(text(card.cardsHolder.getChildAt(3), R.id.txt_msg_titulos).matches("\\d+ parcelas? vencem? hoje"));
        // The details button of child 4, the week card, is pressed with a touch, and the activity
        // it starts is built below.
        tap(card.cardsHolder.getChildAt(4), R.id.btnDetails);
        com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2 list = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenFixture.waitFor(() -> com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(list.listView, "NF-115") >= 0);
        int at = com.lannotro.vendas.drawer.DrawerScreensTest.rowShowing(list.listView, "NF-115");
        assertTrue(at >= 0);
        View row = list.listView.getAdapter().getView(at, null, list.listView);
        // The row shows the title's customer and the default account that it sits on.
        assertEquals("LOJA NF-115", text(row, R.id.txt_titulo_nome));
        assertEquals(Conta.getDefault().nome, text(row, R.id.txt_titulo_conta_nome));
    }

    /** The month's instalments card: a title paid from another profile's account moves the amount from it into the title's account. */
    @Test
    public void withATransferAccountAPaymentSavesTwoLinkedEntries() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Conta other = new Conta();
        other.nome = "BANCO OUTRO";
        // An account of another profile, which the payment dialog below offers as a transfer
        // source.
        other.perfil = "EMPRESA";
        db.saveConta(other);
        AccountGroups.getInstance().reloadGroups(); // as the accounts card does after its dialog saves
        PaymentTitle title = title("PADARIA LUZ", 70);
        title.type = "R";
        title.status = "AB";
        title.dueDate = new app.ui2.DateValue(new java.util.Date(), 2);
        db.saveTitulo(title);
        MainActivity main = financeTab();
        // Card 3 is forced visible and refreshed so its list includes the title due today.
        FinanView3ParcelasVencemMes card = main.findViewById(R.id.finanView3ParcelasVencemMes);
        card.setIsVisible(true);
        card.refresh();
        ScreenFixture.settle();
        ListView rows = card.findViewById(R.id.lv_parcelas_mes);
        int row = 0;
        while (((PaymentTitle) rows.getAdapter().getItem(row)).titleId != title.titleId) row++;
        // Clicking the title's row opens its payment dialog.
        rows.performItemClick(null, row, 0);
        AlertDialog payment = ShadowAlertDialog.getLatestAlertDialog();
        payment.findViewById(R.id.btn_conta_outro_perfil).performClick();
        View confirm = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ScreenFixture.find(confirm, android.widget.CheckBox.class, main.getString(R.string.sim_entendi)).setChecked(true);
        ScreenFixture.find(confirm, android.widget.Button.class, main.getString(R.string.continuar)).performClick();
        ListView accounts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv);
        // Picks the other profile's account from the list by its id.
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            if (((Conta) accounts.getAdapter().getItem(i)).id == other.id) accounts.performItemClick(null, i, 0);
        }
        payment.findViewById(R.id.ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();

        // Order by type puts the debit "D" before the receipt "R".
        Cursor c = db.getReadableDatabase().rawQuery("select idconta, tipo, vlr_lanc, dt_lanc, idlanc, idlanc_dest, idlanc_origem, obs from contas_lanc where origem = ? and ds_lanc like ? order by tipo",
                new String[]{"TRANSF", "%" + app.ui2.LedgerUtils.labelAutomPagto});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // The withdrawal's own id and the deposit id that it points to are kept for the
        // cross-checks below.
        long withdrawal = c.getLong(4);
        assertEquals(other.id, c.getLong(0));
        assertEquals("D", c.getString(1));
        assertEquals(70, c.getDouble(2), 0.001);
        // Dated today, in yyyy-MM-dd form.
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString(), c.getString(3));
        long deposit = c.getLong(5);
        c.moveToNext();
        assertEquals(Conta.getDefault().id, c.getLong(0));
        assertEquals("R", c.getString(1));
        assertEquals(70, c.getDouble(2), 0.001);
        // The two rows point at each other: the deposit's id is the withdrawal's destination, and
        // the withdrawal's id is the deposit's origin.
        assertEquals(deposit, c.getLong(4));
        assertEquals(withdrawal, c.getLong(6));
        // The deposit names the account that the amount came from and its group.
        assertEquals("Transf de: BANCO OUTRO (EMPRESA)", c.getString(7));
        c.close();
    }

    /** The accounts card shows the month's open titles of an account as its forecast. */
    @Test
    public void forecastOfTheAccountsCardShowsTheOpenTitles() throws Exception {
        ScreenFixture.startProgram();
        Conta bank = new Conta();
        bank.nome = "BANCO PREVISTO";
        DatabaseHelper.getDefaultInstance().saveConta(bank);
        AccountGroups.getInstance().reloadGroups();
        PaymentTitle title = title("LOJA PREVISTA", 80);
        title.type = "R";
        title.status = "AB";
        title.dueDate = new app.ui2.DateValue(new java.util.Date(), 2);
        title.accountId = bank.id;
        // A receivable of 80 due today on the new bank account.
        DatabaseHelper.getDefaultInstance().saveTitulo(title);
        MainActivity main = financeTab();
        AccountGroups.reloadDefaultGroup();
        ScreenFixture.settle();
        ListView accounts = main.findViewById(R.id.finanView5Contas).findViewById(R.id.lvContas);
        View row = null;
        // The loop starts with row null, so the first view is always read. If no row carries the
        // bank's name, it runs past the end and the adapter throws.
        for (int i = 0; row == null || !bank.nome.equals(text(row, R.id.txt_row_conta_nome)); i++) row = accounts.getAdapter().getView(i, null, accounts);
        // The forecast shows the open title's 80 in the app's currency format.
        assertEquals(app.ui2.PdfShareUtils.formatCurrency(80), text(row, R.id.txt_vlr_previsto));
    }

    /** An account's profile, typed in its dialog as "Perfil", names its group among the finance groups. */
    @Test
    public void accountsAreGroupedByTheirProfile() throws Exception {
        ScreenFixture.startProgram();
        Conta conta = new Conta();
        conta.nome = "CARTAO EMPRESA";
        conta.perfil = "EMPRESA";
        DatabaseHelper.getDefaultInstance().saveConta(conta);
        AccountGroups.getInstance().reloadGroups();
        // Reloading the groups makes the account's profile "EMPRESA" a key of the group map.
        assertTrue(AccountGroups.getInstance().groups.containsKey("EMPRESA"));
    }

    /** A payment's receipt, printed from its row on the payments screen, names its number, the instalment that it pays and its notes. */
    @Test
    public void receiptPrintsItsNumberInstalmentAndNotes() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        PaymentTitle title = title("LOJA RECIBO", 90);
        title.parcelIndex = 2;
        title.parcelCount = 3;
        db.saveTitulo(title);
        app.db.Settlement payment = new app.db.Settlement();
        payment.accountRef = Conta.getDefault().id;
        payment.amountPaid = 30;
        // The distinct number 4321 lets the test find the payment's row and look for it in the
        // receipt.
        payment.timestamp = 4321;
        payment.extra = "PAGO NA LOJA";
        // A payment of 30 of instalment 2 of 3, with notes that the receipt must repeat.
        db.saveBaixa(title, payment, null, false);
        MainActivity main = financeTab();
        main.findViewById(R.id.finanView8Pagamentos).findViewById(R.id.btnDetails).performClick();
        com.lannotro.vendas.drawer.FinanPagamentosActivity screen = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.FinanPagamentosActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenFixture.settle();
        // Searches for the row showing 4321. Without a match the loop runs past the end and the
        // adapter throws.
        int row = 0;
        while (ScreenFixture.find(screen.listView.getAdapter().getView(row, null, screen.listView), TextView.class, "4321") == null) row++;
        // "Imprimir recibo", then the print dialog's PDF.
        screen.listView.performItemClick(null, row, 0);
        // The first item of the row's dialog is used to print.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowApplication started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the started activities so that the opened PDF read below comes from this print.
        while (started.getNextStartedActivity() != null) { }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String text = app.report.SalesReportTest.openedPdf();
        // The receipt must carry the number, the instalment text built from the app's string with
        // 2, and the notes.
        assertTrue(text, text.contains("4321") && text.contains(String.format(main.getString(R.string.parcela_s), 2)) && text.contains("PAGO NA LOJA"));
        // Shared as text ("Compartilhar (texto)"): the title's row holds the payment's date.
        screen.listView.performItemClick(null, row, 0);
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(208).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The share starts asynchronously, so the test waits until an activity has been started.
        ScreenFixture.waitFor(() -> started.peekNextStartedActivity() != null);
        // The share goes through a chooser. Its EXTRA_INTENT holds the share intent, and that
        // intent's EXTRA_TEXT holds the message.
        text = ((Intent) started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Compared in upper case, so the month abbreviation matches whatever its case.
        assertTrue(text, text.toUpperCase().contains(payment.settleDate.format(main.getString(R.string.dd_mmm)).toUpperCase()));
    }

    /** A start generates a never generated monthly series from its first due date on, not from January. */
    @Test
    public void startGeneratesANewFixedSeriesFromItsFirstDueDate() throws Exception {
        ScreenFixture.startProgram();
        Company customer = customer("LOJA SERIE NOVA");
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        android.database.sqlite.SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        // A fixed ("F") monthly ("M") receivable series of 50 whose first due date is 10 December
        // of this year, with ano_gerado 0.
        db.execSQL("insert into vencim_fixos (ds_fixo, idusuario, idempresa, tipo, recorrencia, freq, dt_1ro_venc, vlr_total, intervalo_dias, ano_gerado) values ('ALUGUEL NOVO', ?, ?, 'R', 'F', 'M', ?, 50, 0, 0)",
                new Object[]{CompanyProfile.current().userId, customer.idEmpresa, year + "-12-10"});
        // After this call the series is expected to hold 25 titles, December plus 24 months, the
        // earliest on 10 December. substr keeps the yyyy-MM-dd part of the earliest due date.
        androidx.appcompat.widget.FixedDueSeries.c();
        // December of this year, then the two years ahead month by month.
        assertEquals("25 " + year + "-12-10", android.database.DatabaseUtils.stringForQuery(db,
                "select count(*) || ' ' || substr(min(dt_vencim), 1, 10) from titulos t join vencim_fixos f on f.idfixo = t.idfixo where f.ds_fixo = 'ALUGUEL NOVO'", null));
    }

    /** The "Parcelamento" dialog: a monthly fixed receivable, then a payable in instalments typed on the numpad. */
    @Test
    public void instalmentPlanDialogSavesAFixedSeriesAndInstalments() throws Exception {
        ScreenFixture.startProgram();
        Company customer = customer("LOJA PLANO");
        MainActivity main = financeTab();
        main.findViewById(R.id.fab_parcelamento).performClick();
        ScreenFixture.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting with no receipt or expense chosen must show the toast below.
        dialog.findViewById(R.id.confirmSubmitButton).performClick();
        assertEquals(main.getString(R.string.receita_despesa_nao_informado), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Receipt, fixed, monthly.
        for (int radio : new int[]{R.id.rb_receita, R.id.rb_fixa, R.id.rb_rec_mensal}) dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.txt_cli_for).setTag(customer);
        ((EditText) dialog.findViewById(R.id.edtNumeroTit)).setText("ALUGUEL");
        ((EditText) dialog.findViewById(R.id.edtVlrTit)).setText("100");
        dialog.findViewById(R.id.confirmSubmitButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        android.database.sqlite.SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        String id = String.valueOf(customer.idEmpresa);
        // One fixed-series row must exist for this customer, with the type, recurrence, frequency
        // and value chosen.
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db,
                "select count(*) from vencim_fixos where idempresa = ? and tipo = 'R' and recorrencia = 'F' and freq = 'M' and vlr_total = 100", new String[]{id}));
        // Monthly through December of the year that ano_gerado names, two years ahead; a start adds none.
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Counts the series' titles, numbered "ALUGUEL/...", and gives the latest due date.
        String series = "select count(*) || ' ' || max(dt_vencim) from titulos t join vencim_fixos f on f.idfixo = t.idfixo where t.idempresa = ? and t.tipo = 'R' and vlr_titulo = 100 and numero like 'ALUGUEL/%'";
        // Calendar.MONTH counts from 0. In May (4) the count is 36 − 4 = 32: May to December of
        // this year is 8, plus 24 months, the last in December two years ahead.
        String built = (36 - now.get(java.util.Calendar.MONTH)) + " " + (now.get(java.util.Calendar.YEAR) + 2) + "-12-";
        assertTrue(android.database.DatabaseUtils.stringForQuery(db, series, new String[]{id}).startsWith(built));
        // The same count and year are expected after this call too.
        androidx.appcompat.widget.FixedDueSeries.c();
        assertTrue(android.database.DatabaseUtils.stringForQuery(db, series, new String[]{id}).startsWith(built));

        main.findViewById(R.id.fab_parcelamento).performClick();
        ScreenFixture.settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int radio : new int[]{R.id.rb_despesa, R.id.rb_parcelada}) dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.txt_cli_for).setTag(customer);
        ((EditText) dialog.findViewById(R.id.edtNumeroTit)).setText("EMPRESTIMO");
        // Three instalments typed on the numpad, then 4 and 0 for a value of 40.
        numpad(dialog.findViewById(R.id.txt_qtde_parcelas), R.id.btnThree);
        numpad(dialog.findViewById(R.id.txt_vlr_parcela), R.id.btnFour, R.id.btnZero);
        dialog.findViewById(R.id.confirmSubmitButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // Three payables of 40, each marked with a total of 3 instalments.
        assertEquals(3, android.database.DatabaseUtils.longForQuery(db,
                "select count(*) from titulos where idempresa = ? and tipo = 'P' and vlr_titulo = 40 and tot_parc = 3", new String[]{id}));
    }

    /** Types the keys on the numpad that a click on field opens, then its OK. */
    public static void numpad(View field, int... keys) {
        // Clicking the field opens the numpad dialog, which ShadowDialog returns as the latest.
        // Each key id is clicked in order, and then its submit button.
        field.performClick();
        android.app.Dialog pad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int key : keys) pad.findViewById(key).performClick();
        pad.findViewById(R.id.ratingSubmitButton).performClick();
    }

    /** The cash-flow report of the titles screen: a title of 150 with 50 paid counts 100, and today's report ends at the balance that tomorrow's opens with. */
    @Test
    public void withATitlePaidInPartTheCashFlowReportCountsWhatIsLeft() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // A receivable of 150 due today.
        PaymentTitle title = title("LOJA FLUXO", 150);
        title.type = "R";
        title.dueDate = new app.ui2.DateValue(new java.util.Date(), 2);
        db.saveTitulo(title);
        // 50 paid leaves 150 − 50 = 100, the value that the title's row must show in the report.
        pay(title, 50);
        java.util.Date today = new java.util.Date();
        // Tomorrow is today plus 24 × 3600 × 1000 = 86,400,000 ms, giving the next day's report.
        String report = cashFlow(today), next = cashFlow(new java.util.Date(today.getTime() + 24L * 3600 * 1000));
        // The title's row holds what is left to pay; the report's last balance is tomorrow's "Saldo anterior".
        assertTrue(report, report.matches("(?s).*LOJA FLUXO" + RuntimeEnvironment.getApplication().getString(R.string.tit) + "100\\.00.*"));
        // Keeps the value that follows "Saldo anterior (...): " in tomorrow's report.
        String opening = next.replaceAll("(?s).*Saldo anterior \\([^)]*\\): (\\S+)\n.*", "$1");
        // Today's report must have that value right after a two-decimal number, then one more
        // line, and end with the app's name.
        assertTrue(report + opening, report.matches("(?s).*\\d\\.\\d\\d" + opening + "\n[^\n]*" + com.lannotro.vendas.VMApp.getAppName() + "\n*"));
    }

    /** Card 1's "Receitas" list searched for a title paid in part: the title shows as income on its due date, marked with the coin; its payment's row is an entry, not due, counted under Realizado in the "Exportar excel" sheet, and each row names the account. */
    @Test
    public void withATitlePaidInPartTheReceivablesListShowsItsCoinAndItsPaymentAsAnEntryOfTheAccount() throws Exception {
        ScreenFixture.startProgram();
        PaymentTitle title = dueToday("NF-521", 120);
        // Due two days ago, so the open title counts as overdue.
        title.dueDate = new app.ui2.DateValue(new java.util.Date(System.currentTimeMillis() - 2L * 24 * 3600 * 1000), 2);
        DatabaseHelper.getDefaultInstance().saveTitulo(title);
        // Pays 50 of 120, dated next year by pay.
        pay(title, 50);
        MainActivity main = financeTab();
        main.findViewById(R.id.finanView1ReceitaDesdespesaCartao).findViewById(R.id.ll_receitas).performClick();
        com.lannotro.vendas.drawer.HomeReceitasDespesasActivity screen = Robolectric.buildActivity(
                com.lannotro.vendas.drawer.HomeReceitasDespesasActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        screen.onQueryTextSubmit("NF-521"); // a search lists the payment, dated next year, too
        ListView rows = screen.findViewById(R.id.lvLanctos);
        // The search's load is asynchronous, so the test waits for its two rows.
        ScreenFixture.waitFor(() -> rows.getAdapter().getCount() == 2);
        // The payment's entry comes first, then the open title, which is overdue.
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals("Caixa", text(row, R.id.txt_row_conta_nome));
            // Row 0, the payment's entry, hides the overdue days, and row 1, the open title, shows
            // them.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.txt_dias_vencidos).getVisibility());
        }
        View titleRow = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, titleRow.findViewById(R.id.img_moeda).getVisibility());
        // The title's avatar is the single-receivable drawable.
        assertEquals(R.drawable.img_tit_single_receita, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) titleRow.findViewById(R.id.img_row_avatar)).getDrawable()).getCreatedFromResId());
        app.db.Transaction2 entry = (app.db.Transaction2) rows.getAdapter().getItem(1);
        // The title's row is dated by its due date.
        assertEquals(entry.originalEntry.dueDate.value, entry.clearDate.value);
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_menu_contas);
        ScreenFixture.settle();
        screen.contasSheet.getView().findViewById(R.id.btn_exportar_excel).performClick();
        org.robolectric.shadows.ShadowApplication started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (started.getNextStartedActivity() != null) { }
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Abrir planilha"
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.File(app.ui2.PdfShareUtils.getSharedDir(), started.getNextStartedActivity().getData().getLastPathSegment())).getSheet(0);
        StringBuilder row = new StringBuilder();
        for (jxl.Cell cell : sheet.getRow(sheet.findCell("NF-521").getRow())) row.append(cell.getContents()).append('|');
        // The sheet's row of NF-521 must read as a receipt "R" on the default account, named by id
        // and "Caixa", with 0.00 and then the 50.00 paid.
        assertTrue(row.toString(), row.toString().matches("R\\|.*\\|" + Conta.getDefault().id + " Caixa\\|.*\\|NF-521\\|0\\.00\\|50\\.00\\|\\|"));
    }

    /** The titles screen as the finance cards open it, on the month of day. */
    private static com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2 titles(java.util.Date day) throws Exception {
        // Opens the titles screen on the month of day, passed in milliseconds under
        // "timeinmillis".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2.class);
        intent.putExtra("timeinmillis", day.getTime());
        com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2 screen =
                Robolectric.buildActivity(com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2.class, intent).setup().get();
        ScreenFixture.settle();
        return screen;
    }

    /** The titles screen's cash-flow report over one day, as its menu sheet and date dialog run it: the PDF's text. */
    private static String cashFlow(java.util.Date day) throws Exception {
        // The menu's finance sheet holds the cash-flow button, which opens a date-range dialog.
        com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2 screen = titles(day);
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_menu_finan);
        ScreenFixture.settle();
        screen.financeiroSheet.getView().findViewById(R.id.btn_relatorio_fluxo_caixa).performClick();
        // Both ends of the range are set to day, so the report covers exactly one day.
        AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        ((DateDisplayPicker) range.findViewById(R.id.edtDtDesde)).setDate(day, screen);
        ((DateDisplayPicker) range.findViewById(R.id.edtDtAte)).setDate(day, screen);
        org.robolectric.shadows.ShadowApplication started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the started activities so that the PDF read after the positive button comes from
        // this report.
        while (started.getNextStartedActivity() != null) { }
        range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return app.report.SalesReportTest.openedPdf();
    }

    /** The Asaas list's "Atualizar": each listed slip is asked of the gateway with its method's token; a loopback server answers as the gateway does to a refused token. */
    @Test
    public void withAsaasSlipsAtualizarAsksTheGatewayAboutEachListedTitle() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // A method of kind "A" with the token that the gateway is asked with.
        app.db.PaymentMethod method = new app.db.PaymentMethod();
        method.label = "BOLETO ASAAS";
        method.kind = "A";
        method.bolletoToken = "token-asaas";
        db.saveFormaCobranca(method);
        PaymentTitle title = title("LOJA ASAAS", 60);
        title.type = "R";
        title.chargeId = method.paymentId;
        db.saveTitulo(title);
        db.getWritableDatabase().execSQL("update titulos set bol_code = ? where idtitulo = ?", new Object[]{"pay_58", title.titleId}); // as AsaasBoleto stores the slip
        // The list is shared with the server, whose requests may arrive on another thread, so a
        // concurrent list is used.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The entry at index 1 is kept and put back in the finally block, so later tests see it as
        // before even if an assertion fails. The server is stopped there as well.
        String production = app.ui3.AsaasBoleto.baseUrls[1];
        com.sun.net.httpserver.HttpServer gateway = app.report.BoletoTest.refusingGateway(asked);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lannotro.vendas.AsaasActivity.class);
            intent.putExtra("timeinmillis", nextYear().getTime());
            // The screen opens on the title's month, next year.
            com.lannotro.vendas.AsaasActivity screen = Robolectric.buildActivity(com.lannotro.vendas.AsaasActivity.class, intent).setup().get();
            ScreenFixture.settle();
            org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_atualizar);
            // The update asks for confirmation before it contacts the gateway.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // String.valueOf turns a dialog without a message into "null", so the check fails
            // instead of throwing.
            java.util.function.Supplier<String> shown = () -> String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // The refused token comes back as HTTP 401, which the screen shows in its message.
            ScreenFixture.waitFor(() -> shown.get().contains("401"));
            assertTrue(shown.get(), shown.get().contains("401"));
            // Exactly one request was made, for the slip stored on the title, with the method's
            // token.
            assertEquals(java.util.Collections.singletonList("/v3/payments/pay_58 token-asaas"), asked);
        } finally {
            app.ui3.AsaasBoleto.baseUrls[1] = production;
            gateway.stop(0);
        }
    }

    /** "Lançamentos sintético" from the drawer, on the account picked in its "Contas": each category's net, up into its group, the totals that its print gives, and another month reloads them. */
    @Test
    public void syntheticEntriesListEachCategorysNetOfTheAccountPickedAndPrintTheTotals() throws Exception {
        ScreenFixture.startProgram();
        Conta bank = new Conta();
        bank.nome = "BANCO ALFA";
        DatabaseHelper.getDefaultInstance().saveConta(bank);
        entry(bank, "R", 250);
        entry(bank, "D", 40);
        Conta wallet = new Conta();
        wallet.nome = "CARTEIRA BETA";
        DatabaseHelper.getDefaultInstance().saveConta(wallet);
        // A first start leaves the licence free, which shows the plans in place of the list: a trial is set here.
        app.db.License.getInstance().licenseType = "T";
        // The license type is stored so that the screen opened below reads the trial.
        DatabaseHelper.getDefaultInstance().saveConfig(app.db.License.getInstance());
        MainActivity main = ScreenFixture.open(MainActivity.class);
        // The drawer item starts the synthetic-entries screen, which is built from that started
        // intent.
        ScreenFixture.clickDrawerItem(main, R.string.title_activity_lst_lanc_sintetico);
        com.lannotro.vendas.drawer.HomeLstLancSintetico screen = Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeLstLancSintetico.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenFixture.settle();
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.menu_contas);
        ScreenFixture.settle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView accounts = picker.getListView();
        // Clicks each row whose checked state differs from the wanted one, leaving only the two
        // accounts of this test picked.
        for (int i = 0; i < accounts.getCount(); i++) {
            boolean picked = String.valueOf(accounts.getItemAtPosition(i)).matches(".*(BANCO ALFA|CARTEIRA BETA).*");
            if (picked != accounts.isItemChecked(i)) accounts.performItemClick(accounts.getChildAt(i), i, accounts.getItemIdAtPosition(i));
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // Each row's category name is mapped to the value that it shows.
        java.util.Map<String, String> rows = new java.util.HashMap<>();
        for (int i = 0; i < screen.listView.getAdapter().getCount(); i++) {
            View row = screen.listView.getAdapter().getView(i, null, screen.listView);
            rows.put(text(row, R.id.txt_cat_finan_ds_cat), text(row, R.id.txt_cat_finan_vlr_lanc));
        }
        // 250 received counts under "other receipts" and 40 spent under "other expenses" as
        // -40.00. The receipt group above them also sums to 250.
        assertEquals("250.00", rows.get(screen.getString(R.string.outras_entradas)));
        assertEquals("-40.00", rows.get(screen.getString(R.string.outras_saidas)));
        assertEquals("250.00", rows.get(screen.getString(R.string.receita1)));
        org.robolectric.shadows.ShadowApplication started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the started activities so that the printed PDF read below is this one.
        while (started.getNextStartedActivity() != null) { }
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(R.id.action_imprimir);
        // The print lists "other expenses" at -40.00 and then the totals 250.00, 40.00 and 250 −
        // 40 = 210.00.
        String printed = app.report.SalesReportTest.openedPdf();
        // Each category with its value, then the credit, debit and balance.
        assertTrue(printed, printed.matches("(?s).*" + screen.getString(R.string.outras_saidas) + " ?-40\\.00\n.*\\D250\\.00\\D+40\\.00\\D+210\\.00\n.*"));
        // The month before holds none of them.
        screen.leftButton.performClick();
        // The month before holds no entries of these accounts, so both totals are zero.
        ScreenFixture.settle();
        assertEquals(0, screen.totalCredit + screen.totalDebit, 0.001);
        // Back on this month with 30.00 received on CARTEIRA BETA: a tap on its category lists each entry on its own account.
        entry(wallet, "R", 30);
        // Back on this month, the list reloads with the 30 just received on CARTEIRA BETA.
        screen.rightButton.performClick();
        ScreenFixture.settle();
        int row = 0;
        while (!text(screen.listView.getAdapter().getView(row, null, screen.listView), R.id.txt_cat_finan_ds_cat).equals(screen.getString(R.string.outras_entradas))) row++;
        // The click on the receipts category starts its entries list, built from the started
        // intent.
        screen.listView.performItemClick(screen.listView.getAdapter().getView(row, null, screen.listView), row, screen.listView.getItemIdAtPosition(row));
        com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor entries = Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor.class,
                started.getNextStartedActivity()).setup().get();
        ScreenFixture.settle();
        // A TreeSet sorts the names, so the check does not depend on row order.
        java.util.Set<String> named = new java.util.TreeSet<>();
        for (int i = 0; i < entries.listAdapter.getCount(); i++) {
            named.add(text(entries.listAdapter.getView(i, null, entries.findViewById(R.id.lvPedidoItens)), R.id.txt_lanc_conta));
        }
        assertEquals("[BANCO ALFA, CARTEIRA BETA]", named.toString());
    }

    /** A tap on a tip's title opens its tutorial, and on a featured video's thumbnail opens the video: the card around them takes the tap. */
    @Test
    public void tipAndVideoCardsOpenFromTheirTitleAndThumbnail() throws Exception {
        ScreenFixture.startProgram();
        MainActivity main = financeTab();
        org.robolectric.shadows.ShadowApplication started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the started activities so that the first one read belongs to the tip's tap.
        while (started.getNextStartedActivity() != null) { }
        ViewGroup tips = main.findViewById(R.id.finanView25Dicas).findViewById(R.id.llDicasHolder);
        tap(tips.getChildAt(0), R.id.txt_titulo_dica);
        assertEquals(com.lannotro.vendas.tutorial.YouTubeTutorial.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        // The featured videos as the playlist fetch hands them to the card (TaskDispatcher 14).
        FinanView70Destaques videos = main.findViewById(R.id.finanView70Destaques);
        app.movies.MovieItem movie = new app.movies.MovieItem();
        movie.videoId = "v65";
        movie.duration = "3:10";
        java.io.File poster = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "v65.png");
        // A 120 × 90 PNG written to the cache directory gives the poster a local path, so no
        // download is needed.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(poster)) {
            android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        movie.posterUrl = poster.getPath();
        // The task is run directly on the test thread, handing the card the one-video map.
        new app.concurrent.TaskRunnable(11, videos, java.util.Collections.singletonMap("v65", movie)).run();
        // The poster is set on the card after it loads, so the test waits for the image to have a
        // drawable.
        ScreenFixture.waitFor(() -> ((android.widget.ImageView) videos.dicasHolder.findViewById(R.id.movie_poster)).getDrawable() != null);
        tap(videos.dicasHolder.getChildAt(0), R.id.movie_poster);
        // The started activity's data is the video's watch address, built from its id.
        assertEquals("https://www.youtube.com/watch?v=v65", started.getNextStartedActivity().getDataString());
    }

    /** A finger's press and lift on the row's view with the given id, laid out at 480 px wide. */
    private static void tap(View row, int id) {
        // Measures the row at exactly 480 px wide with free height and lays it out at that size,
        // so its children have positions for the press and lift.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        ScreenFixture.tap(row, row.findViewById(id));
    }

    /** A euro transfer written without cents is stored as its whole amount; one with cents keeps them. */
    @Test
    public void notificationOfAEuroTransferWithoutCentsIsStoredWhole() throws Exception {
        ScreenFixture.startProgram();
        // "200 €" and "200 euros" must both give 200, and "12,50 €" gives 12.5, with the comma
        // read as the cents separator.
        String[] texts = {"Transferencia de 200 € recibida", "Tranferencia de 200 euros enviada", "Transferencia de 12,50 € recibida"};
        double[] amounts = {200, 200, 12.5};
        // One service handles all three notifications in turn.
        com.lannotro.services.VMNotificationService service = Robolectric.setupService(com.lannotro.services.VMNotificationService.class);
        for (int i = 0; i < texts.length; i++) {
            android.app.Notification notification = new android.app.Notification();
            // Each notification gets its own title, so each query finds only its own row.
            notification.extras.putString("android.title", "Euro " + i);
            notification.extras.putString("android.text", texts[i]);
            service.onNotificationPosted(new android.service.notification.StatusBarNotification(
                    "com.nu.production", "com.nu.production", 1, null, 0, 0, notification, android.os.Process.myUserHandle(), null, 0));
            Cursor row = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery("select vlr from notif_importa where titulo = ?", new String[]{"Euro " + i});
            assertTrue(row.moveToFirst());
            assertEquals(texts[i], amounts[i], row.getDouble(0), 0.001);
            row.close();
        }
    }
}
