/*
 * Robolectric tests that drive the customer flows against a real SQLite database: saving and
 * searching, the edit screen with its date picker and CNPJ lookup dialog, the movements list and
 * its share text, the no-sales list, the order PDF's stub and profile saving. Each test starts
 * from startedDatabase, which runs the splash start-up task so the database is as a first user
 * finds it. The @After hook clears the process-wide caches so the next test builds everything
 * anew. Screens are built with Robolectric and dialogs are reached through ShadowDialog.
 * Background work is awaited through ScreenFixture's waitFor and settle.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.tasks.TaskDispatcher;
import app.ui.CompanyListAdapter;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.pedido.SplashActivity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Customers saved through the company screen's save and found by the customer list's search. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /**
     * Without this, the DatabaseHelper instance, the licence and the settings caches of one test
     * would carry over into the next.
     */
    @After
    public void reset() {
        DatabaseHelperTest.resetStatics();
    }

    /** The database as the program's start-up work (TaskDispatcher 19) leaves it for a first user. */
    static DatabaseHelper startedDatabase() {
        com.lannotro.vendas.ScreenFixture.serveLoopback();
        // The splash activity is only built, not set up, so its lifecycle does not run; the test
        // calls the start-up task itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // run is called directly on the test thread rather than being handed to an executor.
        new TaskDispatcher(19, splash, splash).run();
        // The instance that the start-up task left is returned, so tests and screens share one
        // helper until resetStatics clears it.
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the list's own search filter and waits for it to fill the adapter. */
    static void search(ArrayAdapter adapter, String text) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // Filter.filter works on a worker thread and calls this listener once the results are
        // published to the adapter.
        adapter.getFilter().filter(text, count -> done.set(true));
        // Counts are read only after the listener has fired, so assertions never see the adapter
        // halfway through filtering.
        ScreenFixture.waitFor(done::get);
    }

    @Test
    public void companiesAreSavedEditedAndFoundByName() throws Exception {
        DatabaseHelper db = startedDatabase();
        Company sol = new Company();
        sol.name = "Mercado Sol Nascente";
        sol.cnpjCpf = "12345678000199";
        // sol.idEmpresa is read after this save, both to match the listed row and, further on, to
        // save the same row again.
        db.saveEmpresa(sol);
        Company lua = new Company();
        lua.name = "Padaria Lua";
        db.saveEmpresa(lua);

        CompanyListAdapter list = new CompanyListAdapter(RuntimeEnvironment.getApplication(), 0, true);
        // The lowercase fragment "sol nasc" has to match "Mercado Sol Nascente" while "Padaria
        // Lua" must not, which gives a count of 1.
        search(list, "sol nasc");
        assertEquals(1, list.getCount());
        assertEquals(sol.idEmpresa, ((Company) list.getItem(0)).idEmpresa);
        assertEquals("12345678000199", ((Company) list.getItem(0)).cnpjCpf);

        // Renamed: found under the new name only; a company marked inactive leaves the list.
        sol.name = "Mercado Sol Poente";
        // The same object is saved again; the single hit for "poente" below shows that the row was
        // updated, not duplicated.
        db.saveEmpresa(sol);
        search(list, "nascente");
        // The old name no longer matches, so the search reads the name as saved, not an earlier
        // copy.
        assertEquals(0, list.getCount());
        search(list, "poente");
        assertEquals(1, list.getCount());
        // "N" in activeFlag makes even a matching term like "padaria" find nothing.
        lua.activeFlag = "N";
        db.saveEmpresa(lua);
        search(list, "padaria");
        assertEquals(0, list.getCount());
    }

    @Test
    public void birthdayPickedOnTheCompanyScreenIsSaved() throws Exception {
        DatabaseHelper db = startedDatabase();
        // A first start leaves the licence free, which blocks the picker: a trial is set here.
        License trial = License.getInstance();
        trial.licenseType = "T";
        db.saveConfig(trial);
        Company sol = new Company();
        sol.sidEmpresa = "C8";
        sol.name = "Mercado Sol";
        db.saveEmpresa(sol);
        // The editor is given the company through the "idempresa" extra.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), HomeEmpresaEdicaoActivity.class).putExtra("idempresa", sol.idEmpresa);
        // setup() runs create, start and resume, so the screen is loaded before anything is
        // clicked.
        HomeEmpresaEdicaoActivity editor = Robolectric.buildActivity(HomeEmpresaEdicaoActivity.class, edit).setup().get();
        // The button opens the day and month picker, which is then taken as the latest dialog.
        editor.findViewById(R.id.btnDtAniv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_dia)).setSelection(14);
        ((Spinner) dialog.findViewById(R.id.spinner_mes)).setSelection(2);
        // Spinner positions count from 0, so position 14 is day 15 and position 2 is the third
        // month, March. Confirming and saving therefore give "0000-03-15", with 0000 as the year
        // part.
        dialog.findViewById(R.id.confirmSubmitButton).performClick();
        // The date reaches the database only through the menu's save action; the assertion reads
        // it back from there.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_empresa);
        assertEquals("0000-03-15", db.getEmpresa(sol.idEmpresa).birthDate);
    }

    /** A customer's row on "Clientes" shows its reference and name; its "Opções", "Relatório de vendas" and "Compartilhar texto" give its order's 11.50 and the sum. */
    @Test
    public void customerMovementsShowEachCustomersReferenceAndName() throws Exception {
        DatabaseHelper db = startedDatabase();
        // ReportFixture.order creates an order whose company is then given reference C7 and the
        // name "Padaria Lua".
        Company lua = db.getEmpresa(app.report.ReportFixture.order(db).companyId);
        lua.sidEmpresa = "C7";
        lua.name = "Padaria Lua";
        db.saveEmpresa(lua);
        HomeLstMovimClientesActivity screen = ScreenFixture.open(HomeLstMovimClientesActivity.class);
        ListView rows = screen.findViewById(R.id.lvMovClientes);
        // The row is found by comparing each item's idOrder with the company id, as the list's
        // OrderEntry items carry it; with no such row, getItem runs past the end and the test
        // fails.
        int row = 0;
        while (((OrderEntry) rows.getAdapter().getItem(row)).idOrder != lua.idEmpresa) row++;
        // A null convertView makes the adapter build a new row, so the texts come from binding
        // alone.
        View shown = rows.getAdapter().getView(row, null, rows);
        assertEquals("C7", ((TextView) shown.findViewById(R.id.txt_row_empresa_mov_ref)).getText().toString());
        assertEquals("Padaria Lua", ((TextView) shown.findViewById(R.id.txt_row_empresa_mov_nome)).getText().toString());
        shown.findViewById(R.id.btn_row_empresa_mov_opcoes).performClick();
        // The popup's first item is passed to the activity's own handler, just as a tap would pass
        // it.
        screen.onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        // The options dialog's list appears only after its work is done, so the test waits for it.
        ScreenFixture.waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // settle lets the share started by list position 2 (the third item) run before its intent
        // is read.
        ScreenFixture.settle();
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        // The share goes out through a chooser, so the text intent is the chooser's EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // (?s) lets .* cross line breaks: the text needs a line ending in " 11.50" and, later on,
        // "Vl total", one or more spaces and 11.50.
        assertTrue(text, text.matches("(?s).* 11\\.50\n.*Vl total +11\\.50.*"));
    }

    @Test
    public void customerWithoutSalesIsListed() throws Exception {
        DatabaseHelper db = startedDatabase();
        Company lua = new Company();
        lua.name = "Padaria Lua";
        db.saveEmpresa(lua);
        // The list holds the customers whose last order is older than its period (the last 30 days).
        SalesOrder old = new SalesOrder();
        old.orderNumber = "90";
        old.userId = CompanyProfile.current().userId;
        old.companyId = lua.idEmpresa;
        // Sixty days back lies outside the 30-day period, so this customer's last order counts as
        // old.
        old.orderDate = app.ui2.SalesUtils.dateAddDays(-60);
        // The order is saved with the same true flag that the other tests pass.
        db.saveOrder(old, true);
        HomeLstClientesSemVendas screen = ScreenFixture.open(HomeLstClientesSemVendas.class);
        boolean listed = false;
        // The adapter's items are StockMovement objects whose productId is compared with the
        // company id; one match is enough to set listed.
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            listed |= ((StockMovement) screen.adapter.getItem(i)).productId == lua.idEmpresa;
        }
        assertTrue(listed);
    }

    /** The order PDF's receipt stub names the customer by its code (the reference) and name. */
    @Test
    public void orderPdfStubNamesTheCustomerByCode() throws Exception {
        DatabaseHelper db = startedDatabase();
        Company lua = new Company();
        lua.sidEmpresa = "C7";
        lua.name = "Padaria Lua";
        db.saveEmpresa(lua);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "91";
        order.userId = CompanyProfile.current().userId;
        order.companyId = lua.idEmpresa;
        db.saveOrder(order, true);
        // Turns on the receipt stub through the settings cache, which resetStatics clears after
        // the test.
        SettingsCache.setSetting("imprimir_canhoto_vendas_pdf", "S");
        // A plain activity that has been set up serves as the context for writing the report file.
        app.boleto.PrintController.printReportFile(Robolectric.buildActivity(android.app.Activity.class).setup().get(), order);
        // The first .pdf in the shared folder is read; if the folder holds none, pdfs[0] throws.
        File[] pdfs = app.ui2.PdfShareUtils.getSharedDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        // PdfTextExtractor numbers pages from 1.
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text, text.contains("Destinatario: C7 Padaria Lua"));
    }

    /** The online CNPJ lookup's fields, as confirmed, fill the customer screen. */
    @Test
    public void cnpjLookupConfirmedFillsTheCustomerScreen() throws Exception {
        DatabaseHelper db = startedDatabase();
        // The lookup is closed to a free licence: a trial is set here.
        License trial = License.getInstance();
        trial.licenseType = "T";
        db.saveConfig(trial);
        // Built without the "idempresa" extra that the other editor tests pass.
        HomeEmpresaEdicaoActivity editor = Robolectric.buildActivity(HomeEmpresaEdicaoActivity.class).setup().get();
        editor.cnpjField.setText("11222333000181");
        // The lookup dialog's fields are then typed in by hand, so what is checked is how the
        // confirmed values are copied into the screen.
        editor.findViewById(R.id.btn_buscar_cnpj).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_nome)).setText("Padaria Lua");
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("lua@example.com");
        ((EditText) dialog.findViewById(R.id.edt_logradouro)).setText("Rua A");
        ((EditText) dialog.findViewById(R.id.edt_numero)).setText("10");
        ((EditText) dialog.findViewById(R.id.edt_municipio)).setText("Campinas");
        // The positive button is what carries the dialog's values into the editor's fields.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Padaria Lua", editor.nomeField.getText().toString());
        assertEquals("lua@example.com", editor.mediaEmail.getText().toString());
        // Address, number and city are joined with spaces so that a single assertion checks all
        // three.
        assertEquals("Rua A 10 Campinas", editor.endereco.getText() + " " + editor.nroEndereco.getText() + " " + editor.cidade.getText());
    }

    /** A profile saved again keeps its trade name, document, postal code and state. */
    @Test
    public void profileSavedAgainKeepsItsFields() throws Exception {
        DatabaseHelper db = startedDatabase();
        // The start-up task leaves at least one profile, and the first one is edited.
        Company2 profile = (Company2) db.listPerfis().get(0);
        profile.fantasyName = "Sol";
        profile.cnpjCpf = "12345678000199";
        profile.zipCode = "13000000";
        profile.stateCode = "SP";
        db.saveProfile(profile);
        // Read back by its profileId after the save, so the values checked are the saved ones.
        Company2 saved = db.loadPerfil(profile.profileId);
        // The four fields are joined into one string, so a failure shows all of them together.
        assertEquals("Sol 12345678000199 13000000 SP", saved.fantasyName + " " + saved.cnpjCpf + " " + saved.zipCode + " " + saved.stateCode);
    }

    /** A customer saved again on its screen keeps its seller's uid while its last send left a message. */
    @Test
    public void customerSavedAgainKeepsItsSellerUid() throws Exception {
        DatabaseHelper db = startedDatabase();
        Company sol = new Company();
        sol.name = "Mercado Sol";
        db.saveEmpresa(sol);
        // uid_vend and the transmit message are written straight into the row, as a send would
        // leave them, without going through saveEmpresa.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("uid_vend", "V-7");
        row.put("msg_transmitido_web", "Falha no envio");
        db.getWritableDatabase().update("empresas", row, "idempresa=?", new String[]{String.valueOf(sol.idEmpresa)});
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), HomeEmpresaEdicaoActivity.class).putExtra("idempresa", sol.idEmpresa);
        HomeEmpresaEdicaoActivity editor = Robolectric.buildActivity(HomeEmpresaEdicaoActivity.class, edit).setup().get();
        // The screen's save action runs over a row that already holds both columns.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_empresa);
        // Raw SQL reads the stored column itself rather than a Company built from it.
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select uid_vend from empresas where idempresa = " + sol.idEmpresa, null);
        c.moveToFirst();
        assertEquals("V-7", c.getString(0));
        c.close();
        // The site gets it too, not the transmit message.
        assertEquals("V-7", db.getEmpresa(sol.idEmpresa).toRequestMap().getString("uid_vend"));
    }
}
