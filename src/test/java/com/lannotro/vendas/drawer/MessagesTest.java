/*
 * Drives the messaging screens end to end under Robolectric against a loopback server. Each test
 * seeds customers, titles or products straight into the database, opens a screen from an intent,
 * and clicks menu items and dialog entries through shadows. It then checks what landed in SQL
 * tables, the server's outbox, a viewed PDF or a shared intent. The @Before method must run first:
 * it starts the server, runs the splash task and sets the sender address. The @After method stops
 * the server and nulls the locale singleton. Shared helpers open screens, wait on background jobs,
 * read single columns and create customers and titles.
 */
package com.lannotro.vendas.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SettingsRegistry;
import app.tasks.TaskDispatcher;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.pedido.SplashActivity;

import server.AppServer;

/** Messages to customers: send lists mailed through the program's server, collections by e-mail and SMS. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private AppServer server;
    /**
     * Fetched only after the splash task has run; every seeding write and column() read goes
     * through it.
     */
    private DatabaseHelper db;

    @Before
    public void startProgram() throws Exception {
        server = ScreenFixture.serveLoopback();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Called with run() rather than started, so its work has finished before the next line
        // takes the database instance.
        new TaskDispatcher(19, splash, splash).run();
        db = DatabaseHelper.getDefaultInstance();
        // The sender, as the profile's settings store it.
        db.getWritableDatabase().execSQL("update usuarios set email = ? where idusuario = ?",
                new Object[]{"vendas@example.com", CompanyProfile.current().userId});
        // Dropping the profile cache after the raw SQL update makes later reads of the current
        // profile pick up the new e-mail.
        CompanyProfile.clearCache();
    }

    @After
    public void stop() {
        server.stop();
        // The locale manager is a static singleton, so nulling it keeps one test's instance from
        // leaking into the next.
        locale.LocaleManager.instance = null;
    }

    /**
     * setup() takes the activity through create, start and resume, and settle() then lets pending
     * work finish before the caller touches its views.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ScreenFixture.settle();
        return activity;
    }

    /** The next started activity that views a file, once the list's job has written and opened it. */
    private static Intent nextViewed() throws InterruptedException {
        // A one-element array lets the lambda store the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = {null};
        // Each poll pops the next started activity, so any non-VIEW intent started before the
        // viewer is consumed and skipped.
        ScreenFixture.waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(next[0].getAction()));
        return next[0];
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no
     * rows; try-with-resources closes the cursor either way.
     */
    private String column(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The server's outbox, as its GET lists it. */
    private String outbox() throws Exception {
        // A plain GET on the outbox endpoint; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(server.baseUrl() + "/app/api/v3/email").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Callers read idEmpresa from the returned object after this save, so the tests rely on the
     * save to fill it in.
     */
    private Company customer(String name, String email) {
        Company company = new Company();
        company.name = name;
        company.email = email;
        db.saveEmpresa(company);
        return company;
    }

    @Test
    public void sendListIsListedViewedAndAddressed() throws Exception {
        customer("MERCADO BOA VISTA", "compras@boavista.example.com");
        // Counted after the new customer is saved, so it includes that customer and any rows the
        // setup created; the dialog's text and the destination table must match this number.
        int customers = db.getEmpresas().size();
        // A new list from the list screen's "create" item: all products, saved from its menu.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), HomeListasEnvioOpcoesActivity.class).putExtra("idle", 0L);
        HomeListasEnvioOpcoesActivity options = open(HomeListasEnvioOpcoesActivity.class, create);
        options.editDescription.setText("CATALOGO MAIO");
        options.rbSendAllProducts.setChecked(true);
        // Saving from the menu must also close the options screen, which the next assert checks.
        Shadows.shadowOf(options).clickMenuItem(R.id.action_lista_envio_salvar_opcoes);
        assertTrue(options.isFinishing());

        HomeListasEnvioActivity lists = open(HomeListasEnvioActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeListasEnvioActivity.class));
        // The row view is built straight from the adapter at position 0 without being attached, so
        // the new list has to come first.
        View row = lists.adapter.getView(0, null, lists.listView);
        assertEquals("CATALOGO MAIO", ((TextView) row.findViewById(R.id.txt_row_ds_lista_envio)).getText().toString());
        // "View" makes the catalogue and opens it.
        row.findViewById(R.id.btn_view).performClick();
        Intent viewed = nextViewed();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        // The URI is passed as the message, so a failure prints what was actually opened.
        assertTrue(viewed.getData().toString(), viewed.getData().getPath().endsWith(".pdf"));
        row.findViewById(R.id.btn_send_mails).performClick();
        // The send-mails button starts the e-mail screen from the lists activity, and that exact
        // intent is used to open it.
        HomeListasEnvioEmailsActivity screen = open(HomeListasEnvioEmailsActivity.class, Shadows.shadowOf(lists).getNextStartedActivity());

        // "Todos" in the contacts dialog addresses every customer.
        screen.contactsButton.performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(screen.getString(R.string.envio_para_d_contato_s, customers), screen.contactsText.getText().toString());
        // One destination row is expected per customer, so the two counts match.
        assertEquals(String.valueOf(customers), column("select count(*) from listas_envio_dest"));
        // Sending waits for a licence, which this install has not.
        screen.sendButton.performClick();
        // String.valueOf keeps the poll from failing on a null message while no dialog or message
        // exists yet.
        ScreenFixture.waitFor(() -> screen.getString(R.string.licenca_do_app_vencida).equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(screen.getString(R.string.licenca_do_app_vencida), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** An open title of that customer, due days from today. */
    private PaymentTitle title(Company customer, String number, int days, double value) {
        PaymentTitle title = new PaymentTitle();
        title.companyId = customer.idEmpresa;
        title.number = number;
        // Negative days put the due date in the past; for example, -10 makes the title ten days
        // overdue.
        title.dueDate = SalesUtils.dateAddDays(days);
        title.titleValue = value;
        // The balance starts equal to the full value; tests lower it by SQL to model a partial
        // payment.
        title.balance = value;
        db.saveTitulo(title);
        return title;
    }

    @Test
    public void collectionGoesByMailWithTheOverdueTitles() throws Exception {
        PaymentTitle partlyPaid = title(customer("MERCADO BOA VISTA", "compras@boavista.example.com"), "NF-77", -10, 80);
        // Lowers the open balance from 80 to 25.5, so the mail must show 25.50 and never 80.00.
        db.getWritableDatabase().execSQL("update titulos set vlr_saldo = 25.5 where idtitulo = ?", new Object[]{partlyPaid.titleId});
        // Renames every user row, and the profile cache is cleared after it so the represented
        // company's name is read again.
        db.getWritableDatabase().execSQL("update usuarios set nome = 'DISTRIBUIDORA NORTE'");
        CompanyProfile.clearCache();
        HomeLstCobrancaEmailFragment screen = open(HomeLstCobrancaEmailFragment.class, new Intent(RuntimeEnvironment.getApplication(), HomeLstCobrancaEmailFragment.class));
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_selecionar_todos_cobranca_emails);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_enviar_cobranca_email);
        // Confirms the send in the dialog that the send menu item opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the status reaches 2 or more before the outbox is read.
        ScreenFixture.waitFor(() -> screen.adapter.c(0).status >= 2);
        assertEquals(screen.getString(R.string.envio_ok), screen.adapter.c(0).company);
        String sent = outbox();
        // The recipient, customer and title number together show that this customer's letter was
        // the one mailed.
        assertTrue(sent, sent.contains("compras@boavista.example.com") && sent.contains("MERCADO BOA VISTA") && sent.contains("NF-77"));
        // The title's row names the represented company.
        assertTrue(sent, sent.contains("DISTRIBUIDORA NORTE"));
        // A partly paid title is asked for what is left of it, on its row and in the total.
        assertTrue(sent, sent.contains("25.50") && !sent.contains("80.00"));
    }

    @Test
    public void smsCollectionRowsCarryTheirMessages() throws Exception {
        Company customer = customer("PADARIA SOL", "sol@padaria.example.com");
        // The phone is set after the first save, so the same object is saved again to store it.
        customer.phone = "19 99999-0000";
        db.saveEmpresa(customer);
        // Due in one day, so it falls inside the selection of titles falling due.
        PaymentTitle due = title(customer, "NF-88", 1, 45.5);
        // Rows created on this screen carry this group id, and the query below filters on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLstCobrancaSMSActivity.class).putExtra("_idgruposms", 1L);
        HomeLstCobrancaSMSActivity screen = open(HomeLstCobrancaSMSActivity.class, intent);
        // "Incluir", titles falling due, then the date filter's OK.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_incluir_sms);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // The columns are joined with '|' into one string, so the prefix and suffix checks below
        // cover name, phone and both ids at once.
        String row = column("select nome || '|' || fone || '|' || mensagen || '|' || idempresa || '|' || idtitulo from sms where _idgruposms = 1");
        assertTrue(row, row.startsWith("PADARIA SOL|19 99999-0000|") && row.endsWith("|" + customer.idEmpresa + "|" + due.titleId));
        // The message of titles falling due, with its tokens replaced.
        assertTrue(row, row.contains("NF-88") && row.contains(due.dueDate.formatDate()) && row.contains(PdfShareUtils.formatDecimal(45.5)) && !row.contains("#"));
    }

    @Test
    public void collectionGoesByWhatsAppFromATitlesSheet() throws Exception {
        Company customer = customer("PADARIA SOL", "sol@padaria.example.com");
        // Due today, so the title is open but not yet overdue.
        title(customer, "NF-99", 0, 60);
        // The main screen's finance tab as a titles list (setting 52 off), on a phone with WhatsApp.
        SettingsRegistry.saveFlag(52, false);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp in the shadow package manager makes the app see
        // WhatsApp as installed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(2);
        // The tab's list loads later, so the poll waits for the view to exist and to have at least
        // one row.
        ScreenFixture.waitFor(() -> main.findViewById(R.id.lvTitulos) instanceof ListView && ((ListView) main.findViewById(R.id.lvTitulos)).getCount() > 0);
        ListView titles = main.findViewById(R.id.lvTitulos);
        // A click with a null view on position 0 opens the first title's sheet dialog.
        titles.performItemClick(null, 0, 0);
        ScreenFixture.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_cobranca_whatsapp).performClick();
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share goes through a chooser; the intent aimed at WhatsApp is carried in its
        // EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", shared.getPackage());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // No '#' left in the text means every message token was replaced.
        assertTrue(text, text.contains("PADARIA SOL") && text.contains("NF-99") && !text.contains("#"));
    }

    @Test
    public void priceTableSendListSavesItsTableAndViewsItsPrices() throws Exception {
        app.db.Product flour = new app.db.Product();
        flour.reference = "FT3";
        flour.description = "Farinha de trigo 5kg";
        flour.realStock = 10;
        db.saveProduto(flour, true);
        app.db.PriceTable table = new app.db.PriceTable();
        table.tableName = "ATACADO";
        table.serverId = CompanyProfile.current().userId;
        db.savePriceTable(table);
        app.db.PriceTableItem item = new app.db.PriceTableItem();
        item.priceTableId = table.tableId;
        item.changedAt = flour.productId;
        item.price = 18.5;
        db.savePriceTableItem(item, db.getWritableDatabase());

        // The list's price table is picked from the options screen's table button.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), HomeListasEnvioOpcoesActivity.class).putExtra("idle", 0L);
        HomeListasEnvioOpcoesActivity options = open(HomeListasEnvioOpcoesActivity.class, create);
        options.editDescription.setText("TABELA ATACADO");
        options.chkTablePrice.setChecked(true);
        options.btnSelectTable.performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        int row = 0;
        while (((app.db.PriceTable) picker.getListView().getAdapter().getItem(row)).tableId != table.tableId) row++;
        Shadows.shadowOf(picker).clickOnItem(row);
        Shadows.shadowOf(options).clickMenuItem(R.id.action_lista_envio_salvar_opcoes);
        // The saved list must keep the picked table's id.
        assertEquals(String.valueOf(table.tableId), column("select idtabpreco from listas_envio where ds_le = ?", "TABELA ATACADO"));

        HomeListasEnvioActivity lists = open(HomeListasEnvioActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeListasEnvioActivity.class));
        View listRow = null;
        // listRow starts null, so the loop body always runs at least once, building views in order
        // until the row's description matches.
        for (int i = 0; listRow == null || !"TABELA ATACADO".equals(((TextView) listRow.findViewById(R.id.txt_row_ds_lista_envio)).getText().toString()); i++) {
            listRow = lists.adapter.getView(i, null, lists.listView);
        }
        listRow.findViewById(R.id.btn_view).performClick();
        Intent viewed = nextViewed();
        // The PDF is found in the shared directory by the last segment of the viewed URI.
        java.io.File pdf = new java.io.File(PdfShareUtils.getSharedDir(), viewed.getData().getLastPathSegment());
        // The file name begins with the table's name after a fixed prefix.
        assertTrue(pdf.getName(), pdf.getName().startsWith("TAB_PRECO_ATACADO_"));
        String text = app.report.OrderReportTest.text(pdf);
        assertTrue(text, text.contains("FT3") && text.contains("Farinha de trigo 5kg") && text.contains("18.50"));
    }

    @Test
    public void collectionMailRowSharesTheLetterOfItsCustomer() throws Exception {
        // A title of another customer, which must not appear in the bakery's letter.
        title(customer("MERCADO BOA VISTA", "compras@boavista.example.com"), "NF-77", -10, 80);
        Company bakery = customer("PADARIA SOL", "sol@padaria.example.com");
        title(bakery, "NF-98", -6, 40);
        // 25.50 is left of NF-99: the letter asks for 40.00 and 25.50.
        PaymentTitle partlyPaid = title(bakery, "NF-99", -5, 60);
        db.getWritableDatabase().execSQL("update titulos set vlr_saldo = 25.5 where idtitulo = ?", new Object[]{partlyPaid.titleId});
        HomeLstCobrancaEmailFragment screen = open(HomeLstCobrancaEmailFragment.class, new Intent(RuntimeEnvironment.getApplication(), HomeLstCobrancaEmailFragment.class));
        // Scans the adapter rows until the bakery's row is found.
        int row = 0;
        while (!"PADARIA SOL".equals(screen.adapter.c(row).name)) row++;
        android.view.ViewGroup view = (android.view.ViewGroup) screen.adapter.getView(row, null, null);
        // The row's last child is the button that opens its action list.
        view.getChildAt(view.getChildCount() - 1).performClick();
        // The row's action list; "Compartilhar texto" shares its customer's letter.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Sharing text starts a chooser, and the text travels in the wrapped EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("PADARIA SOL") && text.contains("NF-99") && !text.contains("NF-77"));
        // The total is the open balances 40 + 25.5 = 65.5; 100.00 would come from the full values
        // 40 + 60, so its absence shows balances were used.
        assertTrue(text, text.contains("25.50") && text.contains(PdfShareUtils.formatCurrency(65.5)) && !text.contains("100.00"));
        // "Visualizar PDF" opens the same letter as a PDF: the customer, its title and their total.
        view.getChildAt(view.getChildCount() - 1).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        text = app.report.SalesReportTest.openedPdf();
        assertTrue(text, text.contains("PADARIA SOL") && text.contains("NF-99") && text.contains("25.50") && !text.contains("60.00") && text.contains(PdfShareUtils.formatCurrency(65.5)));
    }

    @Test
    public void smsSendListIncludesEveryActiveCustomer() throws Exception {
        Company customer = customer("PADARIA SOL", "sol@padaria.example.com");
        customer.phone = "19 99999-0000";
        db.saveEmpresa(customer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLstEnvioSMSActivity.class).putExtra("_idgruposms", 2L);
        HomeLstEnvioSMSActivity screen = open(HomeLstEnvioSMSActivity.class, intent);
        // "Incluir", then all active customers.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_incluir_sms);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Including runs in the background, so the test waits for the list to show rows.
        ScreenFixture.waitFor(() -> screen.listView.getCount() > 0);
        assertEquals("19 99999-0000", column("select fone from sms where _idgruposms = 2 and nome = ?", "PADARIA SOL"));
        // The list draws each queued row.
        String names = "";
        for (int i = 0; i < screen.listView.getCount(); i++) {
            // Each row view is built fresh from the adapter, and the names are joined with '|' so
            // a whole name can be matched.
            names += ((TextView) screen.listView.getAdapter().getView(i, null, screen.listView).findViewById(R.id.contacts_name)).getText() + "|";
        }
        assertTrue(names, names.contains("PADARIA SOL|"));
    }
}
