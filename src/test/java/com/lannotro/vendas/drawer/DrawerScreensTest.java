/*
 * Drives the navigation drawer's list, edit, finance, order and stock screens end to end inside
 * Robolectric and checks what they draw and what they write to the program's database. Before each
 * test the launcher's start-up work runs against the loopback server. Each test seeds rows through
 * `db`, starts a screen with `open`, and presses views, menu items and dialog buttons through the
 * shadows. It then asserts on freshly drawn row views (`rowShowing`, `shows`) or on SQL queries.
 * The database and static singletons (the licence, the current salesperson,
 * `CompanyProfile.current()`) carry over from test to test, so tests that publish the workspace,
 * switch the licence or add lots undo or clear what later tests depend on. Shared helpers chain in
 * a fixed order: `orderFromItsRow` or `orderRowMenu` open the sales tab, `parcelasOfOrderOnTerm`
 * and `saveParcelasOn` drive the instalments dialog, and `payInstalment` both pays a title and
 * checks the rows the payment writes.
 */
package com.lannotro.vendas.drawer;

import static com.lannotro.vendas.ScreenFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowLooper;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.SalesOrder;
import app.tasks.TaskDispatcher;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.ZerarDadosActivity;
import com.lannotro.vendas.pedido.MenuButtonView;
import com.lannotro.vendas.pedido.SplashActivity;

/** The drawer's list and edit screens, started as the navigation drawer's items start them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * The handle every test seeds and queries through. Rows saved with it are the ones the opened
     * screens list, so it and the screens share one database.
     */
    private DatabaseHelper db;

    /**
     * JUnit runs this before every test, so each test starts from a fresh run of the start-up work
     * rather than from the previous test's screens.
     */
    @Before
    public void startProgram() {
        db = runStartUpWork();
    }

    /** Runs the launcher's start-up work (TaskDispatcher 19) against the loopback server; the program's database. */
    static DatabaseHelper runStartUpWork() {
        // Called first so the start-up work's requests reach the loopback server. Later calls to
        // the same method return the server object, which tests lock on and ask for its base URL.
        com.lannotro.vendas.ScreenFixture.serveLoopback();
        // `get()` without `setup()` returns the activity without running its lifecycle. The splash
        // screen's own start therefore never runs; the instance only serves as both arguments of
        // the dispatcher.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // `run()` is called directly on the test thread instead of through an executor, so the
        // dispatcher's work is started before the default database instance is returned.
        new TaskDispatcher(19, splash, splash).run();
        return DatabaseHelper.getDefaultInstance();
    }

    @After
    public void resetLocale() {
        // The static locale instance is dropped after every test, so locale state set while one
        // test ran does not reach the next.
        locale.LocaleManager.instance = null;
    }

    /** Starts the screen with the caller's intent (or a plain one) and lets its loaders finish. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // With no intent from the caller, a plain explicit intent for the class is built, so
        // screens that need no extras can be opened with `null`.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A caller's intent often comes from `getNextStartedActivity()`. This check makes a click
        // that started a different screen fail here, instead of building the asked-for class with
        // another screen's intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // `setup()` takes the activity through create, start, post-create, resume and visible, so
        // its views and menus exist before the test touches them.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The position of the list's row whose view, as its adapter draws it, shows this text; -1 if none. */
    public static int rowShowing(ListView list, String text) {
        // Every adapter position is drawn with a null convert view, so rows outside the visible
        // area are checked too and no recycled view carries stale text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first matching position wins. When two rows show the same text, the lower
            // position is returned.
            if (shows(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    /** The position of the list's row that shows this text, once the send's worker has ended and the list, which its end reloads, shows the row again. */
    public static int rowAfterSend(ListView list, String text) throws InterruptedException {
        // Polls until the send worker's notification is gone from the notification manager, which
        // marks the worker's end.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> Shadows.shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(7007) == null);
        // Runs what the worker's end posted to the main looper, including the list reload the
        // Javadoc mentions.
        ShadowLooper.idleMainLooper();
        // The reload can rebuild the adapter, so the row is awaited again rather than assumed to
        // be at its old position.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> rowShowing(list, text) >= 0);
        // The position is computed afresh after the reload, because the reload may have reordered
        // the rows.
        return rowShowing(list, text);
    }

    /** A finger's press and lift on the list's drawn row, on its view that shows this text; then the list's click runs. */
    private static void tapRow(ListView list, String text) {
        // Scrolling to the row makes the list lay it out as a real child view. Without that,
        // `find` below could miss rows outside the visible area. The text must be present: a
        // missing row gives -1 here.
        list.setSelection(rowShowing(list, text));
        // Lets the layout that the selection requested run before the drawn views are searched.
        ShadowLooper.idleMainLooper();
        // Tapping the drawn text view sends a touch through the list's own handling, so its
        // item-click listener runs as it would for a finger. `performItemClick` would bypass row
        // views that consume clicks.
        com.lannotro.vendas.ScreenFixture.tap(list, com.lannotro.vendas.ScreenFixture.find(list, TextView.class, text));
    }

    /**
     * Depth-first search of the view tree. A text view matches only when its whole text equals
     * `text`, so "4" does not match a view showing "4 un".
     */
    private static boolean shows(View root, String text) {
        // `contentEquals` compares characters, so styled `CharSequence` text such as a spannable
        // matches the plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Each item of the main screen's navigation drawer is clicked through the program's own
     * listener, and the program's screen that it starts must open.
     */
    @Test
    public void navigationDrawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Errors are gathered per drawer item instead of failing on the first, so one run reports
        // every item whose screen would not open.
        StringBuilder failed = new StringBuilder();
        // A one-element array so the lambda, which may only capture effectively final locals, can
        // still count the screens that opened.
        int[] opened = {0};
        // `drawerItems` hands each drawer item together with a runnable that clicks it through the
        // program's own listener.
        com.lannotro.vendas.ScreenFixture.drawerItems(main, (item, click) -> {
            try {
                // The click runs inside the try block, so an exception from the program's listener
                // is recorded against the item's key like a failed open.
                click.run();
                // Pops the intent the click started, if any, so each item sees only its own start.
                Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
                // Items that start nothing, start an intent with no component, or start a class
                // outside the program's packages are skipped and not counted as opened.
                if (intent == null || intent.getComponent() == null
                        || !intent.getComponent().getClassName().startsWith("com.lannotro")) return;
                // The started class is loaded by name and opened with the click's own intent, so
                // its extras reach the screen as they would from the drawer.
                open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                opened[0]++;
            } catch (Throwable e) {
                failed.append(item.key).append(": ").append(e).append('\n');
            }
        });
        // Comparing with the empty string makes a failure print every `key: error` line gathered
        // above.
        assertEquals("", failed.toString());
        // The drawer's lists, and settings, import and export, help centre, support, price list, charts, order entry ...
        assertTrue("screens opened: " + opened[0], opened[0] >= 45);
    }

    @Test
    public void dataResetButtonEmptiesTheCheckedTables() throws Exception {
        // A company is saved first, so the table is known to be non-empty before the reset runs
        // and the zero count below means something.
        Company company = new Company();
        company.sidEmpresa = "C9";
        company.name = "LOJA APAGADA";
        db.saveEmpresa(company);
        ZerarDadosActivity reset = open(ZerarDadosActivity.class, null);
        reset.clientsCheck.setChecked(true);
        // The form's last child, under the same parent as the clients box, is the reset button.
        // This relies on the layout's child order.
        ViewGroup form = (ViewGroup) reset.clientsCheck.getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
        // The confirmation dialog's custom view. Its third child is a check box that has to be
        // ticked, and the second child of its fourth child is the confirming button. Both
        // positions come from the layout's order.
        ViewGroup confirm = (ViewGroup) Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        ((CheckBox) confirm.getChildAt(2)).setChecked(true);
        ((ViewGroup) confirm.getChildAt(3)).getChildAt(1).performClick();
        // Polled because the deletion may end after the click returns. The plain assertion after
        // it makes a timeout report the remaining count.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "empresas") == 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "empresas"));
    }

    @Test
    public void representedCompanyEditorKeepsTheTypedFields() throws Exception {
        // The current profile's user id goes in the `idusuario` extra so the editor loads and
        // saves that same row.
        long userId = CompanyProfile.current().userId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeUsuarioEdicaoActivity.class).putExtra("idusuario", userId);
        HomeUsuarioEdicaoActivity editor = open(HomeUsuarioEdicaoActivity.class, intent);
        editor.cityField.setText("CURITIBA");
        editor.cnpjField.setText("11222333000181");
        editor.phone1Field.setText("4133334444");
        editor.addressField.setText("RUA XV");
        // The menu item fires the save on the test thread. The row is read right after, so the
        // save must have written by the time the click returns.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_usuario);
        CompanyProfile saved = db.getUsuario(userId);
        // The phone is compared with whatever the field holds after typing rather than with the
        // typed digits, so a mask the field applies does not fail the check. Comparing lists
        // reports all four fields at once.
        assertEquals(Arrays.asList("CURITIBA", "11222333000181", editor.phone1Field.getText().toString(), "RUA XV"),
                Arrays.asList(saved.city, saved.taxId, saved.phone, saved.address));
    }

    @Test
    public void companyListOpensEditorThatSavesBack() throws Exception {
        Company company = new Company();
        company.sidEmpresa = "C1";
        company.name = "ACME TESTE";
        // `saveEmpresa` fills `idEmpresa`, which the update below and the final read-back use.
        db.saveEmpresa(company);
        // Its send failed: the row shows the error and the retry button, and still opens on a tap.
        db.getWritableDatabase().execSQL("update empresas set msg_transmitido_web = 'Falha' where idempresa = ?", new Object[]{company.idEmpresa});
        HomeLstEmpresasActivity list = open(HomeLstEmpresasActivity.class, null);
        ListView rows = list.findViewById(R.id.lvEmpresas);
        int row = rowShowing(rows, "ACME TESTE");
        assertTrue(row >= 0);
        // The row is drawn anew through the adapter and the retry button's visibility is read from
        // that drawn view.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(row, null, rows).findViewById(R.id.btn_retry).getVisibility());

        tapRow(rows, "ACME TESTE");
        // Pops the intent the row tap started, which carries the company to the editor.
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        HomeEmpresaEdicaoActivity editor = open(HomeEmpresaEdicaoActivity.class, edit);
        ((EditText) editor.findViewById(R.id.txt_nome_emp2)).setText("ACME NOVA");
        // Saving through the editor's menu item writes on the test thread, so the company's name
        // is read back right away.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_empresa);
        assertEquals("ACME NOVA", db.getEmpresa(company.idEmpresa).name);
    }

    @Test
    public void productListOpensEditorThatSavesBack() throws Exception {
        Product product = new Product();
        product.reference = "P1";
        product.description = "PARAFUSO";
        product.salePrice = 27.9;
        product.costPrice = 12.5;
        // The product is saved with prices 27.9 and 12.5 so the list row's two formatted values
        // can be checked.
        db.saveProduto(product, false);
        HomeLstProdutosActivity list = open(HomeLstProdutosActivity.class, null);
        ListView rows = list.findViewById(R.id.lv);
        int row = rowShowing(rows, "PARAFUSO");
        assertTrue(row >= 0);
        // Price and cost show with the default two decimal places.
        View drawn = rows.getAdapter().getView(row, null, rows);
        // Expected strings come from the program's own formatters with two decimals, so locale
        // separators cannot make the comparison fail. Sale price uses the currency format and cost
        // the plain number format.
        assertEquals(Arrays.asList(PdfShareUtils.formatCurrencyDecimals(2, 27.9), PdfShareUtils.formatNumber(2, 12.5)), Arrays.asList(
                ((TextView) drawn.findViewById(R.id.txt_produto_preco_venda)).getText().toString(), ((TextView) drawn.findViewById(R.id.txt_produto_vlr_custo)).getText().toString()));

        tapRow(rows, "PARAFUSO");
        // The editor opens on the intent that the row tap started.
        HomeProdutoEdicaoActivity editor = open(HomeProdutoEdicaoActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.txt_prod_edicao_ds_mat)).setText("PARAFUSO SEXTAVADO");
        // Both tables are saved after the editor opened but before its save, so the price-tables
        // dialog that the save shows lists them.
        PriceTable table = new PriceTable();
        table.tableName = "VAREJO";
        db.savePriceTable(table);
        PriceTable other = new PriceTable();
        other.tableName = "ATACADO";
        db.savePriceTable(other);
        // Saving writes the description at once, then shows the price-tables dialog picked up
        // below.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        assertEquals("PARAFUSO SEXTAVADO", db.loadProduto(product.productId).description);

        // The save offers the main price tables; the ticked ones take the product at the price typed on its row (its numpad), each in its own table under the product's user.
        android.app.Dialog prices = ShadowDialog.getLatestDialog();
        // Lets the dialog's list load before its rows are read.
        settle();
        ListView tables = prices.findViewById(R.id.lvIncEmTabPrecos);
        // Each row's check box is ticked on a freshly drawn view. These views are not the list's
        // children, so only what the box's change listener records reaches the dialog.
        for (int i = 0; i < tables.getAdapter().getCount(); i++) {
            ((CheckBox) tables.getAdapter().getView(i, null, tables).findViewById(R.id.chk_tab_preco_selec)).setChecked(true);
        }
        // Opens the VAREJO row's change button, presses one numpad key, and submits. For example,
        // `btnThree` gives that row a price of 3.
        java.util.function.BiConsumer<ListView, Integer> typeVarejoPrice = (rowsShown, key) -> {
            rowsShown.getAdapter().getView(rowShowing(rowsShown, "VAREJO"), null, rowsShown).findViewById(R.id.txt_tab_preco_btn_alterar).performClick();
            android.app.Dialog numpad = ShadowDialog.getLatestDialog();
            numpad.findViewById(key).performClick();
            numpad.findViewById(R.id.ratingSubmitButton).performClick();
        };
        // Types 3 as the VAREJO price. ATACADO stays ticked with no price typed.
        typeVarejoPrice.accept(tables, R.id.btnThree);
        // Submitting writes one `tabprecos_itens` row per ticked table.
        prices.findViewById(R.id.btnSubmitButton).performClick();
        // Joins `table/user/price` for the product's items in the two tables, ordered by table id,
        // so both items show in one comparable string.
        String items = "select group_concat(idtabpreco || '/' || idusuario || '/' || vlr_unit) from (select * from tabprecos_itens where idmaterial = ? and idtabpreco in (?, ?) order by idtabpreco)";
        String[] byProduct = {String.valueOf(product.productId), String.valueOf(table.tableId), String.valueOf(other.tableId)};
        // The expected user is the product's `localId`, read back after its save.
        long user = db.loadProduto(product.productId).localId;
        // Trace: VAREJO, saved first, takes 3 typed on its numpad; ATACADO, ticked with nothing
        // typed, takes 0. Both belong to the product's user, giving
        // `table/user/3.0,other/user/0.0`.
        assertEquals(table.tableId + "/" + user + "/3.0," + other.tableId + "/" + user + "/0.0", DatabaseUtils.stringForQuery(db.getReadableDatabase(), items, byProduct));
        // Reopened and saved, the product shows its tables ticked with their prices; a changed price updates its item in place.
        tapRow(rows, "PARAFUSO");
        // The list still holds the product's row, so a second tap reopens the editor on the saved
        // product.
        editor = open(HomeProdutoEdicaoActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        // Saving again shows the price-tables dialog once more, now built from the saved items.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        prices = ShadowDialog.getLatestDialog();
        settle();
        tables = prices.findViewById(R.id.lvIncEmTabPrecos);
        // VAREJO's row is drawn fresh to read its tick and the price it loaded.
        View varejo = tables.getAdapter().getView(rowShowing(tables, "VAREJO"), null, tables);
        // The loaded price must show as the program formats 3, and the box must be ticked because
        // the item exists.
        assertEquals(Arrays.asList(true, PdfShareUtils.formatDecimal(3)), Arrays.asList(((CheckBox) varejo.findViewById(R.id.chk_tab_preco_selec)).isChecked(),
                ((TextView) varejo.findViewById(R.id.txt_tab_preco_vlr_unit)).getText().toString()));
        // Cancel just closes the dialog; the editor stays open.
        prices.findViewById(R.id.btnCancelButton).performClick();
        // Cancel must hide the dialog without finishing the editor, so the next save can open a
        // new dialog.
        assertTrue(!prices.isShowing() && !editor.isFinishing());
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        prices = ShadowDialog.getLatestDialog();
        settle();
        tables = prices.findViewById(R.id.lvIncEmTabPrecos);
        // Types 5 this time for VAREJO.
        typeVarejoPrice.accept(tables, R.id.btnFive);
        prices.findViewById(R.id.btnSubmitButton).performClick();
        // The concatenation still has exactly two entries: a second VAREJO item would add a third.
        // So the 5.0 replaced the 3.0 in the existing row while ATACADO kept 0.0.
        assertEquals(table.tableId + "/" + user + "/5.0," + other.tableId + "/" + user + "/0.0", DatabaseUtils.stringForQuery(db.getReadableDatabase(), items, byProduct));

        // A product added from the list's "+" is offered the same tables, and a ticked one takes it.
        Shadows.shadowOf(list).clickMenuItem(R.id.action_add);
        // The list's add item starts a blank editor, opened here with the intent it started.
        HomeProdutoEdicaoActivity added = open(HomeProdutoEdicaoActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        com.lannotro.registro.RegisterActivityTest.type(added.findViewById(R.id.txt_prod_edicao_refer), "PN-6");
        com.lannotro.registro.RegisterActivityTest.type(added.findViewById(R.id.txt_prod_edicao_ds_mat), "PINO 6MM");
        // The price is typed with a comma decimal separator, the way the numpad field takes it.
        com.lannotro.registro.RegisterActivityTest.type(added.findViewById(R.id.txt_prod_edicao_preco_venda), "3,50");
        Shadows.shadowOf(added).clickMenuItem(R.id.action_salvar_produto);
        // A new dialog must have appeared. The old one would mean the save offered no tables for
        // the new product.
        assertTrue(ShadowDialog.getLatestDialog() != prices);
        prices = ShadowDialog.getLatestDialog();
        settle();
        tables = prices.findViewById(R.id.lvIncEmTabPrecos);
        ((CheckBox) tables.getAdapter().getView(rowShowing(tables, "VAREJO"), null, tables).findViewById(R.id.chk_tab_preco_selec)).setChecked(true);
        prices.findViewById(R.id.btnSubmitButton).performClick();
        // Exactly one item links the VAREJO table to the product found by its reference, so the
        // tick created a single row.
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from tabprecos_itens where idtabpreco = ? and idmaterial = (select idmaterial from produtos where referencia = 'PN-6')",
                new String[]{String.valueOf(table.tableId)}));
    }

    @Test
    public void brandAndCategoryAddedThroughTheirDialogsAreListed() throws Exception {
        // In a published workspace with its seller, while the site holds its answer, the brand's row bears the add mark once added, the change mark once edited.
        app.db.OnlineProfileFixture.publish(db);
        // Returns the resource id that the brand row's site icon was created from, or 0 when the
        // row is missing or its icon has no drawable.
        java.util.function.ToIntFunction<ListView> mark = rows -> {
            android.graphics.drawable.Drawable icon = rowShowing(rows, "MARCA X") < 0 ? null
                    : ((android.widget.ImageView) rows.getAdapter().getView(rowShowing(rows, "MARCA X"), null, rows).findViewById(R.id.img_integrado_site)).getDrawable();
            return icon == null ? 0 : Shadows.shadowOf(icon).getCreatedFromResId();
        };
        // The brand's `transmitido_web` column, which turns to `TC` once its send has gone
        // through.
        String sent = "select transmitido_web from marcas where ds_marca = 'MARCA X'";
        HomeLstMarcasActivity brands = open(HomeLstMarcasActivity.class, null);
        Shadows.shadowOf(brands).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_marca_ds_marca)).setText("MARCA X");
        ListView added = brands.findViewById(R.id.lvMarcas);
        // The click and the add-mark check both stay inside this lock on the server object. Only
        // after the block ends does the test wait for `TC`.
        synchronized (com.lannotro.vendas.ScreenFixture.serveLoopback()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The mark is polled because it appears once the save's work reaches the list. The
            // assertion after it reports the value found on a timeout.
            com.lannotro.vendas.ScreenFixture.waitFor(() -> mark.applyAsInt(added) == R.drawable.img_integrado_site_add);
            assertEquals(R.drawable.img_integrado_site_add, mark.applyAsInt(added));
        }
        // Outside the lock the send can complete, and the test waits for the stored `TC`.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), sent, null)));
        // Waits for the send worker to end and the list to reload, so reopening below does not
        // race that reload.
        rowAfterSend(added, "MARCA X");
        // Its send failed: the row shows the error and the retry button, and a tap still opens the brand.
        db.getWritableDatabase().execSQL("update marcas set msg_transmitido_web = 'Falha' where ds_marca = 'MARCA X'");
        // Reopened so the list draws the failure message written just above.
        brands = open(HomeLstMarcasActivity.class, null);
        ListView brandRows = brands.findViewById(R.id.lvMarcas);
        assertEquals(View.VISIBLE, brandRows.getAdapter().getView(rowShowing(brandRows, "MARCA X"), null, brandRows).findViewById(R.id.btn_retry).getVisibility());
        // A real tap on the failed row must still open the brand, even with the retry button
        // drawn.
        tapRow(brandRows, "MARCA X");
        // A new dialog, not the add dialog from before, shows that the tap opened the brand.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("MARCA X", ((EditText) dialog.findViewById(R.id.txt_marca_ds_marca)).getText().toString());
        synchronized (com.lannotro.vendas.ScreenFixture.serveLoopback()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Editing the brand must switch its mark to the change icon while the lock is held.
            com.lannotro.vendas.ScreenFixture.waitFor(() -> mark.applyAsInt(brandRows) == R.drawable.img_integrado_site_edit);
            assertEquals(R.drawable.img_integrado_site_edit, mark.applyAsInt(brandRows));
        }
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), sent, null)));
        // Waits for this second send's worker and reload before the workspace is unpublished.
        rowAfterSend(brandRows, "MARCA X");
        // Both go for the other tests.
        app.db.OnlineProfileFixture.unpublish(db);

        // Categories need no published workspace; the add dialog alone must produce a listed row.
        HomeLstCategoriasActivity categories = open(HomeLstCategoriasActivity.class, null);
        Shadows.shadowOf(categories).clickMenuItem(R.id.action_add);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_descricao)).setText("FERRAGENS");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the category list reload after the dialog's save.
        settle();
        assertTrue(rowShowing(categories.findViewById(R.id.lv), "FERRAGENS") >= 0);
    }

    @Test
    public void paymentTermAddedThroughItsEditorIsListed() throws Exception {
        HomeLstCondPagtoActivity list = open(HomeLstCondPagtoActivity.class, null);
        ListView terms = list.findViewById(R.id.lvCondPagtos);
        // The 30/60/90 term is present after start-up without any seeding here.
        int row = rowShowing(terms, "30/60/90 Dias");
        // `performItemClick` with a null view runs the list's item listener directly for that
        // position and id.
        terms.performItemClick(null, row, terms.getAdapter().getItemId(row));
        ListView seeded = open(HomeCondPagtoEditActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).findViewById(R.id.lvVenc);
        // Opening the seeded term shows its three due days.
        assertEquals(3, seeded.getAdapter().getCount());
        // The 90-day row is third, at position 2, after 30 and 60.
        assertEquals(2, rowShowing(seeded, "90 dias"));
        // A day row draws the day and its delete icon alone: no other list's lines or buttons.
        assertEquals(2, ((ViewGroup) seeded.getAdapter().getView(0, null, seeded)).getChildCount());
        Shadows.shadowOf(list).clickMenuItem(R.id.action_add);
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        // The add intent is kept because its result is handed back to the list below.
        HomeCondPagtoEditActivity editor = open(HomeCondPagtoEditActivity.class, add);
        ListView days = editor.findViewById(R.id.lvVenc);
        for (int day : new int[]{15, 45}) { // "+" asks for the days in its number picker
            editor.findViewById(R.id.img_add_vencimento).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            ((android.widget.NumberPicker) picker.findViewById(R.id.nbrNumber)).setValue(day);
            // Confirming the picker adds a row with the picked number of days.
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs whatever the confirm posted, so the new row is in the adapter before the next
            // add.
            ShadowLooper.idleMainLooper();
        }
        // A new term's list starts with a 0-day row. Its delete icon is pressed on a freshly drawn
        // view.
        days.getAdapter().getView(rowShowing(days, "0 dias"), null, days).findViewById(R.id.img_del_vencimento).performClick();
        // Trace: rows 0, 15, 45; deleting the 0-day row leaves 15, 45, so the 45-day row is at
        // position 1.
        assertEquals(1, rowShowing(days, "45 dias"));
        ((EditText) editor.findViewById(R.id.txt_cond_pagto_edit_refer)).setText("CP9");
        ((EditText) editor.findViewById(R.id.txt_edicao_desc)).setText("15/45 DIAS");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_cond_pagto);
        // Saving finishes the editor, which then holds its result for the caller.
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver the result by itself, so the editor's result code and
        // intent are handed to the list, which reloads on them.
        Shadows.shadowOf(list).receiveResult(add, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        settle();
        assertTrue(rowShowing(terms, "15/45 DIAS") >= 0);
        // Sent to the site, it keeps its code.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select transmitido_web from cond_pagtos where ds_cond = '15/45 DIAS'", null)));
        // The days are stored as comma-joined numbers in the order the rows show, here `15,45`.
        assertEquals("15,45", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select dias from cond_pagtos where referencia = 'CP9'", null));
    }

    @Test
    public void receivablesListShowsTheMonthsOpenTitleAndItsTotal() throws Exception {
        db.getWritableDatabase().delete("titulos", null, null); // the order jobs of this class leave theirs
        Company customer = new Company();
        customer.sidEmpresa = "C2";
        customer.name = "MERCADO SOL";
        db.saveEmpresa(customer);
        // A receivable is saved with value and balance 150 for the customer, so the list's total
        // can be predicted.
        PaymentTitle title = new PaymentTitle();
        title.companyId = customer.idEmpresa;
        title.titleValue = 150;
        title.balance = 150;
        db.saveTitulo(title);
        // A payable of 99 is saved beside it. With `tipo` R the screen must leave it out of both
        // the rows and the total.
        PaymentTitle payable = new PaymentTitle();
        payable.type = "P";
        payable.titleValue = 99;
        payable.balance = 99;
        db.saveTitulo(payable);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLstTitulosFragment.class).putExtra("tipo", "R");
        HomeLstTitulosFragment list = open(HomeLstTitulosFragment.class, intent);
        ListView rows = list.findViewById(R.id.lvTitulos);
        // One row proves the 99 payable was filtered out.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rowShowing(rows, "MERCADO SOL") >= 0);
        // The total shows 150 alone; adding the payable's 99 would change it.
        assertEquals(PdfShareUtils.formatCurrency(150), ((TextView) list.findViewById(R.id.txt_titulos_vlr_saldo)).getText().toString());
    }

    /** A saved price table of the name that holds the product at the price. */
    private PriceTable priceTable(String name, Product product, double price) {
        PriceTable table = new PriceTable();
        table.tableName = name;
        // The table is saved first so that `tableId` is set before the item refers to it.
        db.savePriceTable(table);
        PriceTableItem item = new PriceTableItem();
        item.priceTableId = table.tableId;
        item.changedAt = product.productId;
        item.price = price;
        // The item is written with the writable database passed in explicitly.
        db.savePriceTableItem(item, db.getWritableDatabase());
        return table;
    }

    @Test
    public void priceTableListOpensTheTablesItems() throws Exception {
        Product product = new Product();
        product.reference = "P7";
        product.description = "ARRUELA";
        db.saveProduto(product, false);
        // The price table holds the product at 7.5.
        PriceTable table = priceTable("ATACADO", product, 7.5);

        HomeLstTabPrecosActivity list = open(HomeLstTabPrecosActivity.class, null);
        ListView rows = list.findViewById(R.id.lvTabPreco);
        int row = rowShowing(rows, "ATACADO");
        assertTrue(row >= 0);
        tapRow(rows, "ATACADO");
        // Tapping the table's row starts its items screen, opened on that intent.
        HomeLstTabPrecosItensActivity items = open(HomeLstTabPrecosItensActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        ListView itemRows = items.findViewById(R.id.lvTabPrecoItens);
        row = rowShowing(itemRows, "ARRUELA");
        assertTrue(row >= 0);
        // The pattern keeps at least two and at most four decimals, so 7.5 is drawn with two.
        assertTrue(shows(itemRows.getAdapter().getView(row, null, itemRows), PdfShareUtils.formatWithPattern("#,###,##0.00##", 7.5)));
        // "Importar de" a second table brings its item into the open one at its price; the second keeps one row per product.
        Product rivet = new Product();
        rivet.description = "REBITE";
        db.saveProduto(rivet, false);
        // A second table holds a second product at 3.2, to be imported into the open table.
        PriceTable retail = priceTable("REVENDA", rivet, 3.2);
        Shadows.shadowOf(items).clickMenuItem(R.id.action_tab_item_importar_tab);
        AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second table in the import picker by the row that shows its name.
        Shadows.shadowOf(picker).clickOnItem(rowShowing(picker.getListView(), "REVENDA"));
        // The import fills the open table's list after the click, so its row is awaited.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> rowShowing(itemRows, "REBITE") >= 0);
        row = rowShowing(itemRows, "REBITE");
        // The imported item keeps the price of the table it came from, drawn with the same
        // pattern.
        assertTrue(row >= 0 && shows(itemRows.getAdapter().getView(row, null, itemRows), PdfShareUtils.formatWithPattern("#,###,##0.00##", 3.2)));
        // The source table still has exactly one item: importing copies its item and neither moves
        // nor duplicates it there.
        assertEquals("1", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select count(*) from tabprecos_itens where idtabpreco = ?", new String[] {String.valueOf(retail.tableId)}));

        // Published, with its seller signed in, the table is sent from its row's "Editar" and renamed on the site, where
        // an item is added to it; the list's "Sincronizar", confirmed, brings the new name and the item down.
        app.db.OnlineProfileFixture.publish(db);
        // Reopened after publishing so the rows draw their edit buttons for a published workspace.
        list = open(HomeLstTabPrecosActivity.class, null);
        ListView published = list.findViewById(R.id.lvTabPreco);
        // The row's edit button opens the table's dialog, whose confirm sends the table.
        published.getAdapter().getView(rowShowing(published, "ATACADO"), null, published).findViewById(R.id.btn_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returns `TC 1` once the table's send has completed and a site id greater than zero is
        // stored, since SQLite gives 1 for a true comparison.
        String sent = "select transmitido_web || ' ' || (idtabpreco_web > 0) from tabprecos where idtabpreco = " + table.tableId;
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC 1".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), sent, null)));
        assertEquals("TC 1", DatabaseUtils.stringForQuery(db.getReadableDatabase(), sent, null));
        // The loopback server's base URL plus the API path, used below to change the table
        // directly on the site.
        String site = com.lannotro.vendas.ScreenFixture.serveLoopback().baseUrl() + "/app/api/1/";
        // Sync code and site id, joined by a space and split back into two fields.
        String[] sentTable = DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select cod_sinc || ' ' || idtabpreco_web from tabprecos where idtabpreco = " + table.tableId, null).split(" ");
        // Renames the table on the site by its sync code, so the later sync has a new name to
        // bring down.
        app.sync2.ApiClient.sendJsonRequest(site + "cad_tab_preco", app.sync2.ApiClient.METHOD_POST, "{\"cod_sinc\":\"" + sentTable[0] + "\",\"ds_tab\":\"ATACADO SUL\"}");
        // The item's product is one that the site knows.
        db.getWritableDatabase().execSQL("update produtos set idmaterial_web = 904 where idmaterial = ?", new Object[]{product.productId});
        // Adds an item on the site under the table's site id, for the product whose site id was
        // just set.
        app.sync2.ApiClient.sendJsonRequest(site + "cad_tab_preco_itens", app.sync2.ApiClient.METHOD_POST,
                "{\"cod_sinc\":\"ITEM-SUL\",\"idtabpreco\":" + sentTable[1] + ",\"idmaterial\":904,\"vlr_unit\":8.25}");
        // Waits for the edit's send worker to end, so the sync below does not start while that
        // send is still running.
        rowAfterSend(published, "ATACADO");
        Shadows.shadowOf(list).clickMenuItem(R.id.action_sincronizar);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the sync's posted work until its progress title reaches the ready text.
        ShadowLooper.idleMainLooper();
        assertEquals(list.getString(R.string.pronto), app.db.OnlineProfileFixture.progressTitle());
        assertEquals("ATACADO SUL", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select ds_tab from tabprecos where idtabpreco = " + table.tableId, null));
        // Exactly one row carries the site item's sync code in the table, at 8.25.
        assertEquals("1 8.25", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select count(*) || ' ' || max(vlr_unit) from tabprecos_itens where cod_sinc = 'ITEM-SUL' and idtabpreco = " + table.tableId, null));
        // Waits for the list reload that the sync's end causes, before the workspace is
        // unpublished.
        rowAfterSend(published, "ATACADO SUL");
        // The database outlives the test: the workspace goes back to unpublished for the others.
        app.db.OnlineProfileFixture.unpublish(db);
    }

    @Test
    public void salesTabOfTheMainScreenListsASavedOrder() throws Exception {
        Company customer = new Company();
        customer.sidEmpresa = "C3";
        customer.name = "PADARIA LUA";
        db.saveEmpresa(customer);
        SalesOrder order = new SalesOrder();
        // Order numbers come from the program's sequence, so each saved order gets a fresh number.
        order.orderNumber = String.valueOf(db.nextSequence("NRO_PEDIDO", true));
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        db.saveOrder(order, true);
        // Its send failed: the row shows the error and the retry button, and a tap still opens the order.
        db.getWritableDatabase().execSQL("update pedidos set msg_transmitido_web = 'Falha' where idpedido = ?", new Object[]{order.orderId});

        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        // Lets the sales tab load its orders after the switch.
        settle();
        ListView orders = main.findViewById(R.id.lvPedidos);
        // The failed order's row must draw its retry button.
        assertEquals(View.VISIBLE, orders.getAdapter().getView(rowShowing(orders, "PADARIA LUA"), null, orders).findViewById(R.id.btn_retry).getVisibility());
        tapRow(orders, "PADARIA LUA");
        // The tap starts the order's screen with the order's id in `idpedido`.
        assertEquals(order.orderId, Shadows.shadowOf(main).getNextStartedActivity().getLongExtra("idpedido", 0));
    }

    @Test
    public void productsSoldListShowsASavedOrdersItem() throws Exception {
        Company customer = new Company();
        customer.sidEmpresa = "C4";
        customer.name = "BAZAR ESTRELA";
        db.saveEmpresa(customer);
        Product product = new Product();
        product.reference = "P8";
        product.description = "ROSCA";
        db.saveProduto(product, false);
        SalesOrder order = new SalesOrder();
        // The order number is fixed here since the list checks items, not numbers.
        order.orderNumber = "77";
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        db.saveOrder(order, true);
        OrderItem2 item = new OrderItem2();
        item.orderId = order.orderId;
        item.materialId = product.productId;
        item.quantity = 3;
        db.saveOrderItem(item);

        HomeLstProdutosVendidosFragment list = open(HomeLstProdutosVendidosFragment.class, null);
        ListView rows = list.findViewById(R.id.lvProdutosVendidos);
        int row = rowShowing(rows, "ROSCA");
        assertTrue(row >= 0);
        View shown = rows.getAdapter().getView(row, null, rows);
        // A row must show the product's reference and the customer's code and name, not only the
        // product.
        assertTrue(shows(shown, "P8") && shows(shown, "C4") && shows(shown, "BAZAR ESTRELA"));
    }

    @Test
    public void loadCreatedThroughItsDialogIsListedOpensAndTakesAnOrder() throws Exception {
        HomeLstCargasActivity list = open(HomeLstCargasActivity.class, null);
        // The menu item opens the dialog for a new load.
        Shadows.shadowOf(list).clickMenuItem(R.id.action_criar_carga);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_carga_ds_carga)).setText("CARGA NORTE");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the load list reload after the dialog's save.
        settle();
        ListView rows = list.findViewById(R.id.lvCargas);
        int row = rowShowing(rows, "CARGA NORTE");
        assertTrue(row >= 0);
        // The row's menu holds one quick-access item, labelled by the load's state, that toggles it.
        for (String label : new String[]{"Tirar acesso rápido", "Acesso rápido"}) {
            // Each pass redraws the row and opens its overflow menu again, so the label reflects
            // the state stored by the previous pass.
            rows.getAdapter().getView(row, null, rows).findViewById(R.id.img_menu_overflow).performClick();
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
                // Collects every menu title with a bar after each, so both the labels and their
                // order are checked in one comparison.
                titles.append(((android.view.MenuItem) popup.getListView().getAdapter().getItem(i)).getTitle()).append('|');
            }
            assertEquals(label + "|Carga alterar|Carga excluir|", titles.toString());
            // The first item is the quick-access toggle.
            popup.performItemClick(0);
            // A label starting with "Tirar" means access was on, so the toggle turns it off to N;
            // otherwise it turns it on to S.
            assertEquals(label.startsWith("Tirar") ? "N" : "S", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select acesso_rapido from cargas where ds_carga = 'CARGA NORTE'", null));
        }
        // A click on the drawn row opens the load's items screen.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        open(HomeLstCargasItensActivity.class, Shadows.shadowOf(list).getNextStartedActivity());

        // The order row's menu offers the new load, and the order goes into it.
        SalesOrder order = pendingOrder("LOJA CARGA", new Product());
        // The order row's options menu, item "include in load".
        orderRowMenu("LOJA CARGA", R.id.btn_row_pedido_opcoes, R.id.act_pedido_incluir_em_carga);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The list's adapter item at the load's row is the load itself, whose id is used to read
        // its items.
        long load = ((app.db.SalesRepSummary) rows.getAdapter().getItem(row)).id;
        // The load's first item must be the order just included.
        assertEquals(order.orderId, ((app.db.CargaItem2) db.getCargaItens(load).get(0)).orderId);
        assertTrue(db.hasCargaItem(order.orderId));
    }

    @Test
    public void loadIsDeletedOnlyByAUserWithTheLoadPermission() throws Exception {
        app.db.SalesRepSummary load = new app.db.SalesRepSummary();
        load.userId = CompanyProfile.current().userId;
        load.description = "CARGA OESTE";
        // The load belongs to the current user, so the list shows it to both the seller and the
        // manager.
        db.saveCarga(load);
        HomeLstCargasActivity list = open(HomeLstCargasActivity.class, null);
        ListView rows = list.findViewById(R.id.lvCargas);
        int row = rowShowing(rows, "CARGA OESTE");
        // A seller, not a manager, of a company linked to the site, with no access that grants loads.
        app.db.Salesperson signedIn = app.db.Salesperson.currentSalesperson;
        // The current attachment count is kept so it can be restored after the seller's attempt.
        int attachments = CompanyProfile.current().attachmentCount;
        // A seller (role V) without load access replaces the signed-in manager for the attempt
        // only.
        app.db.Salesperson.currentSalesperson = new app.db.Salesperson("SEM CARGAS");
        app.db.Salesperson.currentSalesperson.role = "V";
        CompanyProfile.current().attachmentCount = 1;
        // `finally` restores the manager and the attachment count even if the attempt throws, so
        // later tests keep the original session.
        try {
            pickDelete(rows, row);
        } finally {
            CompanyProfile.current().attachmentCount = attachments;
            app.db.Salesperson.currentSalesperson = signedIn;
        }
        // The seller's delete leaves the load in place.
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from cargas where idcarga = " + load.id, null));
        // The signed-in manager's delete removes it, and the list is loaded again without it.
        pickDelete(rows, row);
        // The manager's delete removes the row from the table.
        assertEquals(0, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from cargas where idcarga = " + load.id, null));
        // The list was reloaded, so the load's text is gone from every drawn row.
        assertEquals(-1, rowShowing(rows, "CARGA OESTE"));
    }

    /** Picks the delete of the row's menu and confirms it. */
    private void pickDelete(ListView rows, int row) throws Exception {
        // The overflow menu is opened on a freshly drawn row view.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.img_menu_overflow).performClick();
        // The third entry, at position 2, is the delete; its label is checked in the load-creation
        // test.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the list reload after the confirmed delete.
        settle();
    }

    @Test
    public void stockEntryOfAStockedProductAddsToItsStock() throws Exception {
        Product product = new Product();
        product.reference = "P9";
        product.description = "PORCA";
        product.realStock = 10;
        // The product is saved with a stock of 10, the base of the sum checked at the end.
        db.saveProduto(product, true);
        // The stock entry screen opens with a dialog that is confirmed next.
        HomeESEstoqueFragment screen = open(HomeESEstoqueFragment.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // A list whose adapter holds only this product is passed as the parent at position 0, so
        // the pick resolves to this product.
        ListView picked = new ListView(screen);
        picked.setAdapter(new ArrayAdapter<>(screen, 0, new Product[]{product}));
        screen.produtoInput.getOnItemClickListener().onItemClick(picked, null, 0, 0);
        screen.qtdeInput.setText("5");
        // Pressing Done on the quantity field adds the line, which is why the adapter then has one
        // entry.
        screen.qtdeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(1, screen.adapter.getCount());
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_salvar_lista_prod);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Trace: 10 in stock plus the 5 entered gives 15.
        assertEquals(15, db.getStockQuantity(product.productId), 0.001);
        // Saving the entry finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** A pending order of 4 of a product for a customer with no credit limit, stock already taken out. */
    private SalesOrder pendingOrder(String customerName, Product product) {
        Company customer = new Company();
        customer.name = customerName;
        db.saveEmpresa(customer);
        // The product's description is built from the customer's name, so other tests find it as
        // "ITEM " plus that name.
        product.description = "ITEM " + customerName;
        // Stock is 6. The conversion test relies on it: removing the order's 4 gives back 10, and
        // restoring them gives 6 again.
        product.realStock = 6;
        // The product object comes from the caller, so a reference, unit or price set there is
        // saved with it here.
        db.saveProduto(product, true);
        SalesOrder order = new SalesOrder();
        order.orderNumber = String.valueOf(db.nextSequence("NRO_PEDIDO", true));
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        // The order's total is set to 10.
        order.totalValue = 10;
        db.saveOrder(order, true);
        OrderItem2 item = new OrderItem2();
        item.orderId = order.orderId;
        item.materialId = product.productId;
        // The order holds 4 of the product, the quantity other tests check in rows and reports.
        item.quantity = 4;
        db.saveOrderItem(item);
        return order;
    }

    /** On the sales tab, clicks the row button of the customer's order, then the popup's item. */
    public static MainActivity orderRowMenu(String customerName, int button, int itemId) throws Exception {
        // Every call opens a new main screen, so the sales tab shows the orders saved just before.
        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        // Lets the sales tab load its orders.
        settle();
        ListView orders = main.findViewById(R.id.lvPedidos);
        // The button is found on a freshly drawn row of the customer's order. A missing customer
        // gives position -1 and the drawing fails.
        orders.getAdapter().getView(rowShowing(orders, customerName), null, orders).findViewById(button).performClick();
        popupItem(itemId);
        // The main screen is returned so callers can pop the activity the popup item started.
        return main;
    }

    /** Taps the item of the popup menu shown last. */
    public static void popupItem(int itemId) throws Exception {
        // The popup shown last is the one the row button opened.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter items = popup.getListView().getAdapter();
        // The search stops only on a match, so callers must pass an item id that the popup holds.
        int position = 0;
        while (((android.view.MenuItem) items.getItem(position)).getItemId() != itemId) position++;
        popup.performItemClick(position);
        // Lets what the item started finish before the caller inspects it.
        settle();
    }

    @Test
    public void orderDuplicatedFromItsRowMenu() throws Exception {
        SalesOrder order = pendingOrder("LOJA DUPLA", new Product());
        orderRowMenu("LOJA DUPLA", R.id.btn_row_pedido_opcoes, R.id.act_duplicar_pedido);
        // The duplicate offers choices in a list dialog; its first entry is picked.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
        settle();
        // Counts order items across the customer's orders. Trace: the original's one item plus the
        // copy's one item gives 2.
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select count(*) from pedidos p join pedidos_itens i"
                + " on i.idpedido = p.idpedido where p.idempresa = ?", new String[]{String.valueOf(order.companyId)});
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();
    }

    /** A pending order with instalments due in 30 and 60 days, duplicated from its row today: the copy's instalments keep those due dates. */
    @Test
    public void orderDuplicatedFromItsRowMenuKeepsItsInstalmentsDueDates() throws Exception {
        SalesOrder order = pendingOrder("LOJA PARCELADA", new Product());
        for (int i = 1; i <= 2; i++) {
            PaymentTitle title = new PaymentTitle();
            title.orderId = order.orderId;
            title.companyId = order.companyId;
            title.parcelIndex = i;
            title.parcelCount = 2;
            title.titleValue = title.balance = 5;
            // Trace: instalment 1 adds 30 days to its default due date, and instalment 2 adds 60.
            title.dueDate.addDays(30 * i);
            db.saveTitulo(title);
        }
        orderRowMenu("LOJA PARCELADA", R.id.btn_row_pedido_opcoes, R.id.act_duplicar_pedido);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        settle();
        String dues = "select group_concat(dt_vencim) from (select dt_vencim from titulos where idpedido = ? order by nro_parc)";
        // The copy has the customer's highest order id.
        String copy = DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select max(idpedido) from pedidos where idempresa = ?", new String[]{String.valueOf(order.companyId)});
        // Both orders' due dates, ordered by instalment number, must be identical strings.
        assertEquals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), dues, new String[]{String.valueOf(order.orderId)}),
                DatabaseUtils.stringForQuery(db.getReadableDatabase(), dues, new String[]{copy}));
    }

    @Test
    public void orderConvertedToQuoteAndBackMovesItsStock() throws Exception {
        Product product = new Product();
        SalesOrder order = pendingOrder("LOJA ORCA", product);
        // The conversion is confirmed in an alert.
        orderRowMenu("LOJA ORCA", R.id.btn_row_pedido_opcoes, R.id.act_converter_pedido_orcamento);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The order's type becomes O, a quote.
        assertEquals("O", db.loadOrder(order.orderId, null).orderType);
        // Trace: stock 6 plus the order's 4 returned gives 10.
        assertEquals(10, db.getStockQuantity(product.productId), 0.001);

        // And back: the quote of a customer with no credit limit becomes an order again.
        orderRowMenu("LOJA ORCA", R.id.btn_row_pedido_opcoes, R.id.act_converter_pedido_orcamento);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Converting again restores the type P.
        assertEquals("P", db.loadOrder(order.orderId, null).orderType);
        // Trace: 10 minus the order's 4 taken again gives 6.
        assertEquals(6, db.getStockQuantity(product.productId), 0.001);
    }

    @Test
    public void orderStatusChangedFromItsRowMenu() throws Exception {
        SalesOrder order = pendingOrder("LOJA STATUS", new Product());
        orderRowMenu("LOJA STATUS", R.id.btn_row_pedido_opcoes, R.id.act_pedido_mudar_status);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_status_ped_faturado)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The ticked invoiced radio stores status FA.
        assertEquals("FA", db.loadOrder(order.orderId, null).orderStatus);
    }

    @Test
    public void cartOrdersScreenListsTheOrdersOfItsPeriod() throws Exception {
        Product product = new Product();
        // The reference is what the cart's product row is later found by.
        product.reference = "P20";
        SalesOrder order = pendingOrder("LOJA CARRINHO", product);
        android.content.ContentValues cart = new android.content.ContentValues();
        cart.put("idusuario", CompanyProfile.current().userId);
        cart.put("ds_cart", "LOJA ONLINE");
        cart.put("idempresa", order.companyId);
        app.db.CartItem item = new app.db.CartItem();
        // The cart row is inserted directly. `insert` returns its row id, which becomes the cart
        // item's `cartId`.
        item.cartId = db.getWritableDatabase().insert("cart", null, cart);
        item.materialId = product.productId;
        item.quantity = 3;
        item.totalValue = 30;
        // The static save writes the cart item of 3 units totalling 30.
        app.db.CartItem.save(item);
        // A customer's cart is listed by its customer.
        Company customer = Company.findById(order.companyId);
        // The list labels a cart by its customer's code and display name, taken here from the
        // saved record.
        String label = customer.sidEmpresa + " " + customer.displayName();
        HomeLstCartActivity carts = open(HomeLstCartActivity.class, null);
        ListView rows = carts.findViewById(R.id.lv);
        rows.getAdapter().getView(rowShowing(rows, label), null, rows).findViewById(R.id.img_menu_overflow).performClick();
        // The popup's click listener is called directly with its orders item.
        Shadows.shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_pedidos));
        CartPedidosActivity orders = open(CartPedidosActivity.class, Shadows.shadowOf(carts).getNextStartedActivity());
        // The cart's orders screen lists the customer's order.
        assertTrue(rowShowing(orders.findViewById(R.id.lv), "LOJA CARRINHO") >= 0);

        // The cart's row, tapped in an online workspace, opens its products: the unselected item's row holds only its texts, dimmed.
        db.getWritableDatabase().execSQL("update usuarios set idag = 7, idat = 3");
        // The cached profile is cleared so the screen reads the changed row.
        CompanyProfile.clearCache();
        tapRow(rows, label);
        CartProdutosActivity products = open(CartProdutosActivity.class, Shadows.shadowOf(carts).getNextStartedActivity());
        // The columns are zeroed and the cache cleared again, so later tests see the offline
        // workspace.
        db.getWritableDatabase().execSQL("update usuarios set idag = 0, idat = 0");
        CompanyProfile.clearCache();
        ListView items = products.findViewById(R.id.lv);
        // The row is found by the product's reference, and `llframe` is the frame holding its
        // texts.
        View row = items.getAdapter().getView(rowShowing(items, "P20"), null, items), frame = row.findViewById(R.id.llframe);
        // Quantity 3 is drawn with the two-to-four-decimal pattern, and the 30 total with the
        // currency format.
        assertTrue(shows(row, "ITEM LOJA CARRINHO") && shows(row, PdfShareUtils.formatWithPattern("#,###,##0.00##", 3)) && shows(row, PdfShareUtils.formatCurrency(30)));
        // The row holds no retry button, and the reference sits inside the frame.
        assertTrue(row.findViewById(R.id.btn_retry) == null && shows(frame, "P20"));
        // The frame is drawn at alpha 0.25 because the item is unselected.
        assertEquals(0.25f, frame.getAlpha(), 0f);
    }

    @Test
    public void orderHistoryListsTheCustomersOpenTitle() throws Exception {
        SalesOrder order = pendingOrder("LOJA HIST", new Product());
        PaymentTitle title = new PaymentTitle();
        title.companyId = order.companyId;
        // An open title of 10 for the order's customer.
        title.titleValue = title.balance = 10;
        db.saveTitulo(title);
        MainActivity main = orderRowMenu("LOJA HIST", R.id.btn_row_pedido_opcoes, R.id.act_pedido_historico);
        HistPedidosActivity history = open(HistPedidosActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        // The history's finance list shows that title's value in the currency format.
        assertTrue(rowShowing(history.findViewById(R.id.lvHistFinan), PdfShareUtils.formatCurrency(10)) >= 0);
    }

    @Test
    public void purchaseNeedsListTheProductUnderItsMinimum() throws Exception {
        Product low = new Product(), enough = new Product();
        low.reference = "P10";
        low.description = "BUCHA";
        // BUCHA is under its minimum: minimum 5, maximum 20, stock 2.
        low.minStock = 5;
        low.maxStock = 20;
        low.realStock = 2;
        enough.reference = "P11";
        enough.description = "PREGO";
        enough.minStock = 5;
        // PREGO's stock of 9 is above its minimum of 5, so it needs no purchase.
        enough.realStock = 9;
        db.saveProduto(low, true);
        db.saveProduto(enough, true);
        HomeLstNecessCompraFragment needs = open(HomeLstNecessCompraFragment.class, null);
        ListView rows = needs.findViewById(R.id.lvInventario);
        // Only the product under its minimum is listed.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // 18 is the gap between BUCHA's maximum of 20 and its stock of 2.
        assertTrue(shows(row, "BUCHA") && shows(row, "18"));
    }

    /** The NF-e entry screen with an invoice of one item (X1, ARRUELA XML) read from its XML through the screen's import menu. */
    private static HomeEntradaNFeFragment importInvoice() throws Exception {
        // Model 55 gives an NF-e key that the screen accepts.
        HomeEntradaNFeFragment entry = pickInvoice("55");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the invoice load into the screen after its confirmation.
        settle();
        return entry;
    }

    /** The NF-e entry screen after its import menu picked that invoice's XML, whose access key names the given model. */
    private static HomeEntradaNFeFragment pickInvoice(String model) throws Exception {
        // The file sits in the app's cache directory and is overwritten on every call, so tests
        // never read an earlier invoice.
        java.io.File xml = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "nfe.xml");
        // The model string is spliced into the `Id` attribute's key. The invoice has one item, X1,
        // with 10 at 2.00 for 20.00 and a bill of the same total.
        java.nio.file.Files.write(xml.toPath(), ("<nfeProc><NFe><infNFe Id=\"NFe35261212345678000195" + model + "0010000012341000012345\" versao=\"4.00\">"
                + "<ide><serie>1</serie><nNF>1234</nNF><dhEmi>2026-12-01T10:00:00-03:00</dhEmi></ide>"
                + "<emit><CNPJ>12345678000195</CNPJ><xNome>FORNECEDOR XML</xNome></emit>"
                + "<det nItem=\"1\"><prod><cProd>X1</cProd><xProd>ARRUELA XML</xProd><qCom>10</qCom><vUnCom>2.00</vUnCom>"
                + "<vProd>20.00</vProd><vDesc>0</vDesc></prod></det><total><ICMSTot><vProd>20.00</vProd><vNF>20.00</vNF></ICMSTot></total>"
                + "<cobr><fat><nFat>1234</nFat><vLiq>20.00</vLiq></fat></cobr></infNFe></NFe></nfeProc>").getBytes("UTF-8"));
        HomeEntradaNFeFragment entry = open(HomeEntradaNFeFragment.class, null);
        // The import menu starts a file picker activity.
        Shadows.shadowOf(entry).clickMenuItem(R.id.action_importar_xml);
        // The picker's answer is handed back as RESULT_OK with the file's URI, as a chosen
        // document would be.
        Shadows.shadowOf(entry).receiveResult(Shadows.shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(xml)));
        return entry;
    }

    /** An XML of another model than NF-e (55) or NFC-e (65) is cancelled: its message shows and no invoice dialog offers it. */
    @Test
    public void invoiceXmlOfAnotherModelOpensNoInvoiceDialog() throws Exception {
        // Model 57 in the key is neither 55 nor 65.
        pickInvoice("57");
        // The latest dialog must exist, since the message shows, but must lack the invoice number
        // field, so it is not the invoice dialog.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.txt_nfe_numero_nf));
    }

    @Test
    public void invoiceXmlEntrySavesItsDocumentItemAndPayable() throws Exception {
        HomeEntradaNFeFragment entry = importInvoice();
        ListView lines = entry.findViewById(R.id.lvNFe);
        // The line reads code, two spaces and name, then on a new line quantity × unit price =
        // total in currency.
        assertTrue(shows(lines.getAdapter().getView(0, null, lines), "X1  ARRUELA XML\n10 x " + PdfShareUtils.formatCurrency(2) + " = " + PdfShareUtils.formatCurrency(20)));

        // Saved: the unknown product registered, then one installment of the purchase.
        Shadows.shadowOf(entry).clickMenuItem(R.id.action_salvar_lista_prod);
        // Two confirmations in order: the save, then registering the unknown product X1.
        for (int i = 0; i < 2; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        // Saving the payable dialog ends the entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        settle();
        assertTrue(entry.isFinishing());
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select d.numero, d.serie, d.chave_nfe, t.tipo, t.vlr_titulo"
                + " from doctos d join titulos t on t.iddocto = d.iddocto", null);
        assertTrue(c.moveToFirst());
        // Number 1234, series 1, the full access key with model 55, a payable (P) of 20.0, all
        // from one join of the document and its title.
        assertEquals("1234|1|35261212345678000195550010000012341000012345|P|20.0",
                c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getDouble(4));
        c.close();
    }

    @Test
    public void salesSummaryOpensTheOrdersDetail() throws Exception {
        pendingOrder("LOJA DETALHE", new Product());
        HomeLstVendasSinteticoFragment sales = open(HomeLstVendasSinteticoFragment.class, null);
        ListView rows = sales.findViewById(R.id.lvVendas);
        int row = rowShowing(rows, "LOJA DETALHE");
        // The list's item click opens the sale's detail.
        rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
        ActivityVendaDetalhe detail = open(ActivityVendaDetalhe.class, Shadows.shadowOf(sales).getNextStartedActivity());
        ListView items = detail.findViewById(R.id.lvPedidoItens);
        View item = items.getAdapter().getView(0, null, items);
        // The detail's first item shows the product and the order's quantity of 4.
        assertTrue(shows(item, "ITEM LOJA DETALHE") && shows(item, "4"));
    }

    @Test
    public void purchaseWithLotsSavesItemsLotsPayableAndStockAndTheLotsAreListed() throws Exception {
        Company supplier = new Company();
        supplier.name = "FORNECEDOR LOTE";
        db.saveEmpresa(supplier);
        Product paint = new Product(), varnish = new Product();
        paint.description = "TINTA";
        varnish.description = "VERNIZ";
        db.saveProduto(paint, true);
        db.saveProduto(varnish, true);
        // `tipo` PC opens the document screen as a purchase.
        DoctoActivity docto = open(DoctoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DoctoActivity.class).putExtra("tipo", "PC"));

        // The product search: each product picked at 12.00, then both added to the document.
        docto.findViewById(R.id.btnAddProdutosDoc).performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.txt_busca_prod)).setText(" ");
        // Typing a space runs the search, so the results list fills with the saved products.
        settle();
        ListView results = search.findViewById(R.id.lvBuscaProdDocto);
        for (String name : new String[]{"TINTA", "VERNIZ"}) {
            // Each product is picked by its row and opens its item editor.
            results.performItemClick(null, rowShowing(results, name), 0);
            android.app.Dialog editor = ShadowDialog.getLatestDialog();
            // Pressing 1 then 2 on the numpad gives a unit price of 12.
            com.lannotro.vendas.finan.FinanViewBaseTest.numpad(editor.findViewById(R.id.edt_docto_item_vlr_unit), R.id.btnOne, R.id.btnTwo);
            editor.findViewById(R.id.ok).performClick();
        }
        search.findViewById(R.id.btnAplicar).performClick();
        // Applying the search adds both picked products to the document.
        assertEquals(2, docto.docto.items.size());

        // One lot each, of 6 and 4; a lot with no validity date is refused with the code's message.
        // A first start leaves the licence free, which refuses lots: a trial is set here.
        app.db.License.getInstance().licenseType = "T";
        // Saved so the lot dialog reads the trial licence.
        db.saveConfig(app.db.License.getInstance());
        ExpandableListView items = docto.itemsList;
        java.util.Calendar today = java.util.Calendar.getInstance();
        // One pass per item group. The quantity is chosen by product id, not position, so the
        // group order does not matter.
        for (int g = 0; g < 2; g++) {
            items.getExpandableListAdapter().getGroupView(g, false, null, items).findViewById(R.id.img_add_lote).performClick();
            AlertDialog lot = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) lot.findViewById(R.id.edt_lote)).setText("L" + g);
            ((EditText) lot.findViewById(R.id.edt_lote_qtde)).setText(docto.docto.items.get(g).materialId == paint.productId ? "6" : "4");
            // The first submit has no validity date and must be refused.
            lot.findViewById(R.id.submitButton).performClick();
            // The refusal shows as a toast with the program's message.
            assertEquals(docto.getString(R.string.data_de_vencimento_nao_definida), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            ((com.lannotro.vendas.dlg.DateDisplayPicker) lot.findViewById(R.id.edt_lote_validade)).onDateSet(null, today.get(1), today.get(2), today.get(5));
            // The date was set to today through the picker's `onDateSet`, whose Calendar fields 1,
            // 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the second submit is accepted.
            lot.findViewById(R.id.submitButton).performClick();
        }
        // The total changed twice, once a lot: going back asks whether to save the changes.
        Shadows.shadowOf(docto).clickMenuItem(android.R.id.home);
        // Going back with unsaved changes asks whether to save.
        assertEquals(docto.getString(R.string.deseja_salvar_as_mudancas), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // Saved: the supplier's data asked for (none chosen gives the code's message), then the payable.
        Shadows.shadowOf(docto).clickMenuItem(R.id.action_salvar_lista_prod);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the save's first step open the supplier data dialog.
        settle();
        AlertDialog data = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with no supplier chosen must be refused.
        data.findViewById(R.id.ok).performClick();
        // The refusal's message names the missing issuer.
        assertEquals(docto.getString(R.string.emitente_nao_definido), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        data.findViewById(R.id.btn_docto_empresa).performClick();
        // Lets the company search dialog load its rows.
        settle();
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.lvBuscaEmpres);
        // Picking the supplier fills the data dialog, which is still open.
        companies.performItemClick(null, rowShowing(companies, "FORNECEDOR LOTE"), 0);
        ((EditText) data.findViewById(R.id.edt_docto_numero)).setText("555");
        data.findViewById(R.id.ok).performClick();
        // Saving the payable dialog ends the document.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        settle();
        assertTrue(docto.isFinishing());
        // The document is found by the number typed in.
        String id = String.valueOf(DatabaseUtils.longForQuery(db.getReadableDatabase(), "select iddocto from doctos where numero = '555'", null));
        assertEquals(2, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from doctos_itens where iddocto = ?", new String[]{id}));
        // Trace: 120 is 6 × 12.00 for the paint plus 4 × 12.00 for the varnish, the quantities
        // their lots gave.
        assertEquals(120, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select sum(vlr_titulo) from titulos where tipo = 'P' and iddocto = ?", new String[]{id}));
        // Each product's stock equals its lot's quantity.
        assertEquals(6, db.getStockQuantity(paint.productId), 0.001);
        assertEquals(4, db.getStockQuantity(varnish.productId), 0.001);

        HomeDoctoLotesEntradaActivity lots = open(HomeDoctoLotesEntradaActivity.class, null);
        ExpandableListView list = lots.findViewById(R.id.lv);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The lots screen groups by product, one group each.
        assertEquals(2, adapter.getGroupCount());
        // The group order is not fixed, so either group may be the paint.
        assertTrue(shows(adapter.getGroupView(0, true, null, list), "TINTA") || shows(adapter.getGroupView(1, true, null, list), "TINTA"));
        // The lot row opens the summary of its entries.
        list.expandGroup(0);
        // With group 0 expanded, flat position 1 is its first child, the lot's row.
        list.performItemClick(null, 1, 0);
        settle();
        ExpandableListView entries = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The entries summary shows the first lot of one of the two products.
        assertTrue(shows(entries.getExpandableListAdapter().getGroupView(0, true, null, entries), "L0")
                || shows(entries.getExpandableListAdapter().getGroupView(0, true, null, entries), "L1"));
    }

    @Test
    public void orderInstallmentsOpenFromTheFinanceMenu() throws Exception {
        SalesOrder order = pendingOrder("LOJA PARCELAS", new Product());
        PaymentTitle title = new PaymentTitle();
        title.companyId = order.companyId;
        title.orderId = order.orderId;
        title.titleValue = title.balance = 10;
        db.saveTitulo(title);
        // The row's history button, then its order-instalments item.
        orderRowMenu("LOJA PARCELAS", R.id.btn_row_pedido_historico, R.id.act_parcelas_do_pedido);
        ListView installments = ShadowDialog.getLatestDialog().findViewById(R.id.lvParcelasBaixas);
        // The dialog lists the order's single title.
        assertEquals(1, installments.getAdapter().getCount());
    }


    /** The panel's item that shows this text, as the panel lays its items out in rows. */
    private static View panelItem(com.lannotro.vendas.finan.FinanView55Online panel, String text) {
        // The panel lays its items out in row groups inside `containerLayout`. Both levels are
        // walked.
        for (int r = 0; r < panel.containerLayout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) panel.containerLayout.getChildAt(r);
            // The row's direct child is returned, not the inner text view, so `performClick`
            // reaches the item's own listener. Null means no item shows the text.
            for (int i = 0; i < row.getChildCount(); i++) if (shows(row.getChildAt(i), text)) return row.getChildAt(i);
        }
        return null;
    }

    @Test
    public void publishedOnlinePanelListsItsManagerItemsAndItsStoreOpensTheCartOrders() throws Exception {
        // A seller of the profile beside the signed-in manager (current, with a team id and the token that downloads send), its publication done.
        app.db.Salesperson seller = new app.db.Salesperson("BETO ONLINE");
        seller.role = "V";
        // The seller belongs to the current profile's group, so the profile's sellers list shows
        // it.
        seller.groupId = CompanyProfile.current().profileId;
        db.saveVendedor(seller);
        // Every user row gets `proc_status` 2 before the workspace is published.
        db.getWritableDatabase().execSQL("update usuarios set proc_status = 2");
        app.db.OnlineProfileFixture.publish(db);
        MainActivity main = open(MainActivity.class, null);
        com.lannotro.vendas.finan.FinanView55Online panel = main.findViewById(R.id.finanView55Online);
        // The panel reloads its items for the published workspace.
        panel.refresh();
        // The store item appears only after the refresh completes, so it is awaited before the
        // other items are checked.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> panelItem(panel, main.getString(R.string.loja_virtual)) != null);
        for (int item : new int[]{R.string.title_activity_acessos, R.string.carteiras_de_clientes, R.string.vendedores, R.string.loja_virtual}) {
            // Each manager item must be present; the failure message names the missing one.
            assertTrue(main.getString(item), panelItem(panel, main.getString(item)) != null);
        }
        panelItem(panel, main.getString(R.string.loja_virtual)).performClick();
        // The store item starts the cart orders screen.
        open(CartPedidosActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        // A finger's tap on a seller's row, whose Editar button always shows, opens the seller's activation instructions.
        panelItem(panel, main.getString(R.string.vendedores)).performClick();
        HomeLstVendedoresActivity sellers = open(HomeLstVendedoresActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        tapRow(sellers.findViewById(R.id.lv), "BETO ONLINE");
        // The dialog the tap opens is titled with the seller's name.
        assertTrue(Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("BETO ONLINE"));
        // A seller added there, with the profile's default access, is sent.
        db.getWritableDatabase().execSQL("insert into acessos_site (idperfil, ds_acesso, tipo) values (?, 'PADRAO', 'P')", new Object[]{CompanyProfile.current().profileId});
        Shadows.shadowOf(sellers).clickMenuItem(R.id.action_add);
        // Lets the add dialog appear after the menu click.
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        com.lannotro.registro.RegisterActivityTest.type(dialog.findViewById(R.id.txt_nome), "CARLA ONLINE");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Concatenates the send flag with its message. In SQLite a null message makes the whole
        // result null, so `TC` requires an empty message.
        String added = "select transmitido_web || msg_transmitido_web from vendedores where nome = 'CARLA ONLINE'";
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), added, null)));
        // The new seller was sent with no message stored.
        assertEquals("TC", DatabaseUtils.stringForQuery(db.getReadableDatabase(), added, null));
        // The manager's wallets: one added there opens its customers on a tap.
        panelItem(panel, main.getString(R.string.carteiras_de_clientes)).performClick();
        HomeLstCarteirasActivity wallets = open(HomeLstCarteirasActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        Shadows.shadowOf(wallets).clickMenuItem(R.id.action_add);
        // Lets the add dialog appear.
        settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        com.lannotro.registro.RegisterActivityTest.type(dialog.findViewById(R.id.txt_referencia), "CN1");
        com.lannotro.registro.RegisterActivityTest.type(dialog.findViewById(R.id.txt_descricao), "CARTEIRA NORTE");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Sent to the site, it keeps its code.
        String wallet = "select transmitido_web || ' ' || referencia from carteiras where ds_carteira = 'CARTEIRA NORTE'";
        // The wallet's send is awaited by its flag alone, then checked together with its kept
        // reference.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> DatabaseUtils.stringForQuery(db.getReadableDatabase(), wallet, null).startsWith("TC"));
        assertEquals("TC CN1", DatabaseUtils.stringForQuery(db.getReadableDatabase(), wallet, null));
        // Waits for the wallet's send worker and the list reload before the row is tapped.
        rowAfterSend(wallets.findViewById(R.id.lv), "CARTEIRA NORTE");
        tapRow(wallets.findViewById(R.id.lv), "CARTEIRA NORTE");
        // Tapping the wallet starts its customers screen.
        assertEquals(CarteirasEmpresasActivity.class.getName(), Shadows.shadowOf(wallets).getNextStartedActivity().getComponent().getClassName());
        // The default access's row bears its tag. One added, then renamed, in the list's dialog with the server up is sent;
        // one added with the server down stores the failure.
        panelItem(panel, main.getString(R.string.title_activity_acessos)).performClick();
        HomeLstAcessosActivity accesses = open(HomeLstAcessosActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        ListView accessList = accesses.listView;
        // The default access's tag view on its freshly drawn row.
        TextView tag = accessList.getAdapter().getView(rowShowing(accessList, "PADRAO"), null, accessList).findViewById(R.id.tag_padrao);
        // An invisible tag counts as empty, so this passes only when the tag shows the default
        // label.
        assertEquals(main.getString(R.string.padrao), tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : "");
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(main);
        // The current host is kept for restoring later. `failure` is the program's own text for a
        // refused connection, to compare with the stored message.
        String host = prefs.getString("#tmp_host", null), failure = app.db.Job.describeError(new java.net.ConnectException());
        String[] names = {"ACESSO BALCAO", "ACESSO CAIXA", "ACESSO EXTERNO"};
        // Trace: pass 0 adds BALCAO; pass 1 edits BALCAO's row, once its send ended, into CAIXA;
        // pass 2 adds EXTERNO with the host pointed at a port with nothing listening.
        for (int i = 0; i < 3; i++) {
            if (i == 1) accessList.getAdapter().getView(rowAfterSend(accessList, names[0]), null, accessList).findViewById(R.id.btn_edit).performClick();
            else Shadows.shadowOf(accesses).clickMenuItem(R.id.action_add);
            // The host is changed after the dialog opens but before its confirm, so only the third
            // send goes to the dead address.
            if (i == 2) prefs.edit().putString("#tmp_host", "http://127.0.0.1:1").commit();
            settle();
            AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
            com.lannotro.registro.RegisterActivityTest.type(named.findViewById(R.id.txt_descricao), names[i]);
            named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            // The third pass waits for the stored failure message; the others wait for `TC`.
            String sql = "select " + (i == 2 ? "msg_transmitido_web" : "transmitido_web") + " from acessos_site where ds_acesso = '" + names[i] + "'", sent = i == 2 ? failure : "TC";
            com.lannotro.vendas.ScreenFixture.waitFor(() -> sent.equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), sql, null)));
        }
        // The sent one's row is bare; the failed one's shows its add's icon, the failure and "Tentar novamente", whose press sends it.
        rowAfterSend(accessList, names[2]);
        // The renamed access's row shows no sync status.
        assertEquals("", app.db.OnlineProfileFixture.rowSyncStatus(accessList, rowShowing(accessList, names[1])));
        // The failed one shows the failure text and the retry label, as read by `rowSyncStatus`.
        assertEquals(failure + " | Tentar novamente", app.db.OnlineProfileFixture.rowSyncStatus(accessList, rowShowing(accessList, names[2])));
        View failed = accessList.getAdapter().getView(rowShowing(accessList, names[2]), null, accessList);
        // Its icon is the add mark, since its add never reached the site.
        assertEquals(R.drawable.img_integrado_site_add, Shadows.shadowOf(((android.widget.ImageView) failed.findViewById(R.id.img_integrado_site)).getDrawable()).getCreatedFromResId());
        // The real host is restored before the retry, so the retry can reach the server.
        prefs.edit().putString("#tmp_host", host).commit();
        failed.findViewById(R.id.btn_retry).performClick();
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select transmitido_web from acessos_site where ds_acesso = 'ACESSO EXTERNO'", null)));
        // After the retried send ends and the list reloads, the row's status is empty.
        assertEquals("", app.db.OnlineProfileFixture.rowSyncStatus(accessList, rowAfterSend(accessList, names[2])));
        // An access's row, whose Editar and Permissões buttons always show, opens its permissions on a tap.
        tapRow(accessList, names[1]);
        // A tap on the access's row starts its permissions screen.
        assertEquals(AcessosSiteItensActivity.class.getName(), Shadows.shadowOf(accesses).getNextStartedActivity().getComponent().getClassName());
        // The wallet's row "Excluir", confirmed, deletes it here and, named by its site id, on the site.
        ListView walletList = wallets.findViewById(R.id.lv);
        // The wallet's overflow menu is opened after its earlier send's reload has finished.
        walletList.getAdapter().getView(rowAfterSend(walletList, "CARTEIRA NORTE"), null, walletList).findViewById(R.id.img_menu_overflow).performClick();
        popupItem(R.id.action_excluir);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String walletsKept = "select count(*) from carteiras where ds_carteira = 'CARTEIRA NORTE'";
        // The delete finishes after the confirm returns, so the row count is polled.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "0".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), walletsKept, null)));
        assertEquals("0", DatabaseUtils.stringForQuery(db.getReadableDatabase(), walletsKept, null));
        // The site's wallets listing no longer names the wallet.
        assertTrue(!app.db.OnlineProfileFixture.site("carteiras").contains("CARTEIRA NORTE"));
        // A payment method saved in its editor and inactivated from its row's menu stays inactive here and on the site after the list's "Sincronizar"; the others keep their names.
        HomeLstFormaCobActivity methods = open(HomeLstFormaCobActivity.class, null);
        ListView methodRows = methods.findViewById(R.id.lvFormaCob);
        // The card method's name comes from a string resource. `state` joins its send flag and its
        // active flag.
        String card = methods.getString(R.string.cartao), state = "select transmitido_web || ' ' || ativo from formas_cobrancas where ds_cob = ?";
        // The methods list fills after opening, so the card's row is awaited.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> rowShowing(methodRows, card) >= 0);
        tapRow(methodRows, card);
        Intent editIntent = Shadows.shadowOf(methods).getNextStartedActivity();
        HomeFormaCobEdicaoActivity editor = open(HomeFormaCobEdicaoActivity.class, editIntent);
        // Saving with no changes still sends the method.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_forma_cobranca);
        // The editor's result is handed back to the list, as the framework would.
        Shadows.shadowOf(methods).receiveResult(editIntent, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        // Sent and active: `TC S`.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC S".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), state, new String[]{card})));
        methodRows.getAdapter().getView(rowAfterSend(methodRows, card), null, methodRows).findViewById(R.id.img_menu_overflow).performClick();
        // The row menu's activate/deactivate item, confirmed next.
        popupItem(R.id.action_ativar_inativar);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sent again and inactive: `TC N`.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> "TC N".equals(DatabaseUtils.stringForQuery(db.getReadableDatabase(), state, new String[]{card})));
        Shadows.shadowOf(methods).clickMenuItem(R.id.action_sincronizar);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The sync's progress ends on the ready text.
        assertEquals(methods.getString(R.string.pronto), app.db.OnlineProfileFixture.progressTitle());
        // The site's payment methods, under the response's `object` field.
        com.fasterxml.jackson.databind.JsonNode site = new com.fasterxml.jackson.databind.ObjectMapper().readTree(app.db.OnlineProfileFixture.site("formacobrancas")).path("object");
        // The site holds one method, the card, inactive.
        assertEquals("1 " + card + " N", site.size() + " " + site.get(0).path("ds_cob").asText() + " " + site.get(0).path("ativo").asText());
        assertEquals("Dinheiro S, D\u00e9bito S, " + card + " N, Cheque N, PIX S, Boleto N",
                DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select group_concat(ds_cob || ' ' || ativo, ', ') from (select * from formas_cobrancas order by idcobranca)", null));
        // The last send's worker ends (its notification 7007 goes) and the lists that its end reloads finish before the next test starts.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> Shadows.shadowOf((android.app.NotificationManager) methods.getSystemService(Activity.NOTIFICATION_SERVICE)).getNotification(7007) == null);
        // Lets the reloads from that worker's end run on the main looper.
        settle();
        // The database outlives the test: the workspace goes back to unpublished for the others.
        app.db.OnlineProfileFixture.unpublish(db);
    }

    @Test
    public void onlineSellerPickedUnderVendedoresBecomesCurrentAndOpensTheReport() throws Exception {
        app.db.Salesperson seller = new app.db.Salesperson("ANA ONLINE");
        // The seller is marked online and belongs to the current profile.
        seller.onlineVersion = "S";
        seller.groupId = CompanyProfile.current().profileId;
        db.saveVendedor(seller);
        // Clears the current salesperson, so the pick below decides who becomes current.
        app.db.Salesperson.reset();
        MainActivity main = open(MainActivity.class, null);
        // The drawer's activate-seller item opens a list dialog.
        com.lannotro.vendas.ScreenFixture.clickDrawerItem(main, R.string.ativar_vendedor);
        // "Publicar | Vendedores", then the active sellers of the profile.
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog sellers = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The sellers dialog lists plain names, matched with `equals`.
        ListAdapter names = sellers.getListView().getAdapter();
        for (int i = 0; i < names.getCount(); i++) if ("ANA ONLINE".equals(names.getItem(i))) Shadows.shadowOf(sellers).clickOnItem(i);
        // The picked seller becomes the current one.
        assertEquals(seller.salespersonId, app.db.Salesperson.getCurrentOrDefault().salespersonId);
        // Picking a seller then asks to synchronise.
        assertEquals(main.getString(R.string.sincronizar), Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A receivable's row shows the stars of its customer's rating. */
    @Test
    public void receivableRowShowsTheCustomersRating() throws Exception {
        // All titles are deleted, so the one saved below is row 0.
        db.getWritableDatabase().delete("titulos", null, null);
        Company customer = new Company();
        customer.name = "MERCADO ESTRELA";
        // The customer carries a credit rating of 4.
        customer.creditRatio = 4;
        db.saveEmpresa(customer);
        PaymentTitle title = new PaymentTitle();
        title.companyId = customer.idEmpresa;
        title.titleValue = title.balance = 50;
        db.saveTitulo(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLstTitulosFragment.class).putExtra("tipo", "R");
        ListView rows = open(HomeLstTitulosFragment.class, intent).findViewById(R.id.lvTitulos);
        // Row 0 draws its rating stars.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_rating).getVisibility());
    }

    @Test
    public void avulsaEntryWithTwoProductsAndLotsIsSavedAndMovesNoStock() throws Exception {
        Product glue = new Product(), tape = new Product();
        glue.description = "COLA";
        tape.description = "FITA";
        db.saveProduto(glue, true);
        db.saveProduto(tape, true);
        // `tipo` EAV opens the document screen as a standalone entry.
        DoctoActivity docto = open(DoctoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DoctoActivity.class).putExtra("tipo", "EAV"));
        docto.findViewById(R.id.btnAddProdutosDoc).performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.txt_busca_prod)).setText(" ");
        settle();
        ListView results = search.findViewById(R.id.lvBuscaProdDocto);
        for (String name : new String[]{"COLA", "FITA"}) {
            results.performItemClick(null, rowShowing(results, name), 0);
            // Each product is added with the editor's OK and no price typed.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        }
        search.findViewById(R.id.btnAplicar).performClick();
        // A trial licence, saved, so the lot dialog accepts lots.
        app.db.License.getInstance().licenseType = "T";
        db.saveConfig(app.db.License.getInstance());
        java.util.Calendar today = java.util.Calendar.getInstance();
        for (int g = 0; g < 2; g++) {
            docto.itemsList.getExpandableListAdapter().getGroupView(g, false, null, docto.itemsList).findViewById(R.id.img_add_lote).performClick();
            AlertDialog lot = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) lot.findViewById(R.id.edt_lote)).setText("A" + g);
            ((EditText) lot.findViewById(R.id.edt_lote_qtde)).setText(docto.docto.items.get(g).materialId == glue.productId ? "6" : "4");
            ((com.lannotro.vendas.dlg.DateDisplayPicker) lot.findViewById(R.id.edt_lote_validade)).onDateSet(null, today.get(1), today.get(2), today.get(5));
            // The date is set before this single submit, so no refusal shows.
            lot.findViewById(R.id.submitButton).performClick();
        }
        // "Deseja salvar" answered Sim: an Entrada avulsa takes the code's sale/order branch.
        Shadows.shadowOf(docto).clickMenuItem(R.id.action_salvar_lista_prod);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the save finish and close the screen.
        settle();
        assertTrue(docto.isFinishing());
        String id = String.valueOf(DatabaseUtils.longForQuery(db.getReadableDatabase(), "select iddocto from doctos where tipo = 'EAV'", null));
        // Both products were saved as document items.
        assertEquals(2, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from doctos_itens where iddocto = ?", new String[]{id}));
        // Both lots were saved on the document.
        assertEquals(2, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from doctos_lotes where iddocto = ?", new String[]{id}));
        // Its operation ("A", entrada avulsa sem estoque) moves no stock.
        assertEquals(0, db.getStockQuantity(glue.productId), 0.001);
        // Trace: both products start at 0, and neither lot moved their stock.
        assertEquals(0, db.getStockQuantity(tape.productId), 0.001);
    }

    @Test
    public void loadListsItsOrderAndItsSummaryPrintsEachItemsCodeAndUnit() throws Exception {
        Product bolt = new Product();
        bolt.reference = "PR-77";
        // Unit CX is set before `pendingOrder` saves the product, so it survives into the order
        // item.
        bolt.unitId = "CX";
        SalesOrder order = pendingOrder("LOJA RESUMO", bolt);
        app.db.SalesRepSummary load = new app.db.SalesRepSummary();
        load.userId = order.userId;
        load.description = "CARGA SUL";
        db.saveCarga(load);
        app.db.CargaItem2 stop = new app.db.CargaItem2();
        stop.cargaId = load.id;
        stop.orderId = order.orderId;
        // Links the order to the load as one of its stops.
        db.saveCargaItem(stop);
        HomeLstCargasItensActivity loads = open(HomeLstCargasItensActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeLstCargasItensActivity.class).putExtra("idcarga", load.id));
        // The tags that a fragment pager adapter gives its pages: the pager id, then the page
        // position.
        String page = "android:switcher:" + R.id.viewPager + ":";
        // The orders page lists the one order.
        assertEquals(1, ((app.ui.CargaFragment) loads.getSupportFragmentManager().findFragmentByTag(page + 0)).cargas.getGroupCount());
        app.ui.CargaResumoFragment summary = (app.ui.CargaResumoFragment) loads.getSupportFragmentManager().findFragmentByTag(page + 1);
        // The summary's first row is drawn fresh.
        View row = summary.resumoList.getAdapter().getView(0, null, summary.resumoList);
        // The summary row shows the product's code and unit.
        assertTrue(shows(row, "PR-77") && shows(row, "CX"));
        // Print, then "Compartilhar texto": the load report's text.
        summary.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_carga_resumo_imprimir));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // Lets the share build its chooser intent.
        settle();
        Intent chooser = Shadows.shadowOf(loads).getNextStartedActivity();
        // The chooser wraps the share intent under `EXTRA_INTENT`, whose `EXTRA_TEXT` is the
        // report.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("PR-77") && text.contains("CX") && text.contains("CARGA SUL"));
        // The orders page's delivery report, shared as text the same way, gives each item's unit.
        loads.getSupportFragmentManager().findFragmentByTag(page + 0).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_carga_imprimir));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // Lets the delivery report's share start.
        settle();
        text = ((Intent) Shadows.shadowOf(loads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Unit then code on the item line, and a footer for 1 item of 4 volumes.
        assertTrue(text, text.contains("CX  PR-77") && text.contains("1 itens, 4 vols."));
        // Its PDF ("Visualizar PDF") is titled with the load's name.
        loads.getSupportFragmentManager().findFragmentByTag(page + 0).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_carga_imprimir));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // `openedPdf` gives the text of the PDF that the view option opened.
        text = app.report.SalesReportTest.openedPdf();
        assertTrue(text, text.contains("entrega - CARGA SUL"));
        // The item's sheet: "Recebimento" opens its customer's installments.
        app.ui.CargaFragment items = (app.ui.CargaFragment) loads.getSupportFragmentManager().findFragmentByTag(page + 0);
        // The group row's overflow opens the item's navigation sheet.
        items.cargas.getGroupView(0, false, null, items.list).findViewById(R.id.img_menu_overflow).performClick();
        settle();
        items.navSheet.getView().findViewById(R.id.btn_navegar_recebimento).performClick();
        // The receipt dialog shows the order's customer.
        assertEquals("LOJA RESUMO", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_texto_nome_cliente)).getText().toString());
    }

    /** The cards screen: a card's row shows its group; its pay button pays the invoice from the account picked; its edit dialog keeps the card's type and limit. */
    @Test
    public void cardRowShowsItsGroupPaysItsInvoiceAndKeepsItsLimitWhenEdited() throws Exception {
        com.lannotro.vendas.dao.Conta visa = new com.lannotro.vendas.dao.Conta();
        visa.nome = "VISA";
        // A card (type CT) in the PESSOAL group with a limit of 1000.
        visa.tipoConta = "CT";
        visa.perfil = "PESSOAL";
        visa.vlrLimiteCred = 1000;
        db.saveConta(visa);
        // The default account serves as the paying account.
        com.lannotro.vendas.dao.Conta caixa = com.lannotro.vendas.dao.Conta.getDefault();
        // `navmode` 0 and the current time set the screen's period.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCartoesActivity.class)
                .putExtra("navmode", 0).putExtra("timeinmillis", System.currentTimeMillis());
        HomeCartoesActivity cards = open(HomeCartoesActivity.class, intent);
        View row = cards.cardsList.getAdapter().getView(0, null, cards.cardsList);
        // The row shows the card's group, taken from its profile.
        assertEquals("PESSOAL", ((TextView) row.findViewById(R.id.txt_cartao_conta_grupo)).getText().toString());

        row.findViewById(R.id.btn_pagar).performClick();
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first spinner in the pay dialog's view tree is found, and its parent becomes the
        // form in which the account and value fields are looked for.
        ViewGroup form = (ViewGroup) com.lannotro.vendas.ScreenFixture.find(pay.getWindow().getDecorView(), android.widget.Spinner.class, null).getParent();
        android.widget.Spinner from = com.lannotro.vendas.ScreenFixture.find(form, android.widget.Spinner.class, null);
        for (int i = 0; i < from.getAdapter().getCount(); i++) {
            // Selects the default account as the source.
            if (((com.lannotro.vendas.dao.Conta) from.getAdapter().getItem(i)).id == caixa.id) from.setSelection(i);
        }
        ((EditText) com.lannotro.vendas.ScreenFixture.find(form, EditText.class, null)).setText("60");
        // Paying writes one entry on each account.
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Ordered by type, so the paying account's D entry comes first.
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select idconta, tipo, vlr_lanc, ds_lanc from contas_lanc where idconta in (?, ?) order by tipo",
                new String[]{String.valueOf(caixa.id), String.valueOf(visa.id)});
        // Exactly two entries across the two accounts.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(caixa.id, c.getLong(0));
        assertEquals("D", c.getString(1));
        // The source entry's description ends with the card's name.
        assertTrue(c.getString(3), c.getString(3).endsWith(" VISA"));
        c.moveToNext();
        assertEquals(visa.id, c.getLong(0));
        // The card's entry carries the paid 60.
        assertEquals(60, c.getDouble(2), 0.001);
        c.close();

        HomeCartoesDespesasActivity card = open(HomeCartoesDespesasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeCartoesDespesasActivity.class).putExtra(com.lannotro.vendas.dao.Conta.KEY_ID, visa.id));
        card.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_conta_alterar));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog shows the limit as the double 1000.0.
        assertEquals("1000.0", ((EditText) edit.findViewById(R.id.txt_vlr_limite_cred)).getText().toString());
        // Confirming without changes must keep what was saved.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        c = db.getReadableDatabase().rawQuery("select tipo_conta, vlr_limite_cred, perfil from contas where idconta = ?", new String[]{String.valueOf(visa.id)});
        c.moveToFirst();
        assertEquals("CT", c.getString(0));
        assertEquals(1000, c.getDouble(1), 0.001);
        // Type, limit and group are all still as saved.
        assertEquals("PESSOAL", c.getString(2));
        c.close();
    }

    /** A goal's screen shows its motivation, and its edit dialog keeps the goal's target. */
    @Test
    public void goalScreenShowsItsMotivationAndEditingKeepsItsTarget() throws Exception {
        com.lannotro.vendas.dao.Conta trip = new com.lannotro.vendas.dao.Conta();
        trip.nome = "VIAGEM";
        // An account of type SN with a motivation and a budget of 500.
        trip.tipoConta = "SN";
        trip.motivacao = "FERIAS";
        trip.vlrOrcamento = 500;
        db.saveConta(trip);
        HomeSonhosLancActivity goal = open(HomeSonhosLancActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeSonhosLancActivity.class).putExtra(com.lannotro.vendas.dao.Conta.KEY_ID, trip.id));
        // The screen shows the motivation text.
        assertEquals("FERIAS", goal.motivacaoView.getText().toString());
        goal.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_conta_alterar));
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog shows the budget without decimals.
        assertEquals("500", ((EditText) edit.findViewById(R.id.txt_vlr_orcamento)).getText().toString());
        edit.findViewById(R.id.confirmSubmitButton).performClick();
        // After confirming, the stored budget is still 500.
        assertEquals(500, Double.parseDouble(DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select vlr_orcamento from contas where idconta = ?", new String[]{String.valueOf(trip.id)})), 0.001);
    }

    /** The flex list shows each saved period with its description and dates. */
    @Test
    public void flexListShowsThePeriodsDescriptionAndDates() throws Exception {
        app.db.Installment2 period = new app.db.Installment2();
        period.label = "FLEX DEZ";
        // Period from the start to the end of the month, saved in the fields `principal` and
        // `fees` as they stand.
        period.principal = app.ui2.SalesUtils.startOfMonth();
        period.fees = app.ui2.SalesUtils.endOfMonth();
        // The period's `saleId` takes the current user's id.
        period.saleId = CompanyProfile.current().userId;
        db.saveFlex(period);
        HomeLstFlexActivity flex = open(HomeLstFlexActivity.class, null);
        View row = flex.listView.getAdapter().getView(0, null, flex.listView);
        assertEquals("FLEX DEZ", ((TextView) row.findViewById(R.id.txt_row_ds_flex)).getText().toString());
        // Both dates are compared with the program's own `format(false)`.
        assertEquals(period.principal.format(false), ((TextView) row.findViewById(R.id.txt_row_flex_desde)).getText().toString());
        assertEquals(period.fees.format(false), ((TextView) row.findViewById(R.id.txt_row_flex_ate)).getText().toString());
    }

    /** The sales summary's map shows the customers of the listed orders. */
    @Test
    public void salesSummaryMapGetsTheCustomersOfItsOrders() throws Exception {
        SalesOrder order = pendingOrder("LOJA MAPA", new Product());
        HomeLstVendasSinteticoFragment sales = open(HomeLstVendasSinteticoFragment.class, null);
        sales.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_ver_mapa));
        // The map option starts its screen with the listed customers' ids.
        Intent map = Shadows.shadowOf(sales).getNextStartedActivity();
        // The ids are strings in `LISTA_IDS`, so the company id is compared as a string.
        assertTrue(map.getStringArrayListExtra("LISTA_IDS").contains(String.valueOf(order.companyId)));
    }

    /** The daily cash's account picker names each account by its id and name. */
    @Test
    public void dailyCashAccountPickerNamesTheAccounts() throws Exception {
        com.lannotro.vendas.dao.Conta caixa = com.lannotro.vendas.dao.Conta.getDefault();
        HomeCaixaDiarioActivity cash = open(HomeCaixaDiarioActivity.class, null);
        cash.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_selecionar_contas));
        CharSequence[] labels = Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Each picker label starts with the account's id and name followed by " (".
        assertTrue(Arrays.toString(labels), Arrays.asList(labels).toString().contains(caixa.id + " " + caixa.nome + " ("));
    }

    /** The accounts list shows an account's sync message and its sync in progress. */
    @Test
    public void accountsListShowsTheAccountsSyncStatus() throws Exception {
        com.lannotro.vendas.dao.Conta caixa = com.lannotro.vendas.dao.Conta.getDefault();
        android.content.ContentValues status = new android.content.ContentValues();
        status.put("msg_transmitido_web", "CONTA RECUSADA");
        // Progress 1 marks a sync in progress for the default account.
        status.put("progresso", 1);
        db.getWritableDatabase().update("contas", status, "idconta = ?", new String[]{String.valueOf(caixa.id)});
        HomeContasActivity accounts = open(HomeContasActivity.class, null);
        View row = accounts.listView.getAdapter().getView(0, null, accounts.listView);
        // The row shows the stored send message.
        assertEquals("CONTA RECUSADA", ((TextView) row.findViewById(R.id.txt_job_msg_status)).getText().toString());
        // The progress indicator shows while progress is set.
        assertEquals(View.VISIBLE, row.findViewById(R.id.prg_integrado_site).getVisibility());
    }

    /** The order row's print button: the receipt of printer model 6 (EscPosPrinter30) gives each item's unit. */
    @Test
    public void orderReceiptPrintsEachItemsUnit() throws Exception {
        Product nut = new Product();
        // Unit PCT is set before the product is saved.
        nut.unitId = "PCT";
        SalesOrder order = pendingOrder("LOJA RECIBO", nut);
        // Setting 6 selects the receipt model named in the Javadoc.
        app.db.SettingsCache.setSetting("modelo_relatorio_bluetooth", "6");
        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        settle();
        ListView orders = main.findViewById(R.id.lvPedidos);
        // The order row's share button opens the receipt dialog.
        orders.getAdapter().getView(rowShowing(orders, "LOJA RECIBO"), null, orders).findViewById(R.id.btn_row_pedido_dinamic_share).performClick();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.ll_rows);
        StringBuilder receipt = new StringBuilder();
        // Each receipt line is one text view under `ll_rows`, joined with newlines.
        for (int i = 0; i < rows.getChildCount(); i++) receipt.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        // Spaces around the unit make it a separate token on the item line, and the header carries
        // the order's display number.
        assertTrue(receipt.toString(), receipt.toString().contains(" PCT ") && receipt.toString().contains("Pedido " + order.getDisplayOrderNumber()));
    }

    /** An NF-e line's tap opens the product picker; the product picked there becomes the line's product and the picker closes. */
    @Test
    public void productPickedForAnInvoiceItemBecomesItsProduct() throws Exception {
        Product washer = new Product();
        washer.description = "ARRUELA LISA";
        db.saveProduto(washer, true);
        // The invoice's lines from the import helper.
        ListView lines = importInvoice().findViewById(R.id.lvNFe);
        // The row view's own click opens the product picker.
        lines.getAdapter().getView(0, null, lines).performClick();
        settle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ListView products = picker.findViewById(R.id.lvBuscaProdutos);
        int row = 0;
        while (((Product) products.getAdapter().getItem(row)).productId != washer.productId) row++;
        // Picks the saved product by its row position.
        products.performItemClick(null, row, 0);
        // The invoice line now points at the picked product.
        assertEquals(washer.productId, ((app.db.DocumentItem) lines.getAdapter().getItem(0)).materialId);
        // The picker has closed.
        assertTrue(!picker.isShowing());
    }

    /** The load's "+": the picked sale refreshes its list and summary and is refused a second time; the order's row then shows the load and its menu opens it. */
    @Test
    public void orderAddedByTheLoadsPlusRefreshesItsPagesAndIsShownAndOpenedFromTheOrder() throws Exception {
        pendingOrder("LOJA MAIS", new Product());
        app.db.SalesRepSummary load = new app.db.SalesRepSummary();
        // A load with no description, owned by the current user.
        load.userId = CompanyProfile.current().userId;
        db.saveCarga(load);
        HomeLstCargasItensActivity loads = open(HomeLstCargasItensActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeLstCargasItensActivity.class).putExtra("idcarga", load.id));
        String page = "android:switcher:" + R.id.viewPager + ":";
        app.ui.CargaFragment items = (app.ui.CargaFragment) loads.getSupportFragmentManager().findFragmentByTag(page + 0);
        app.ui.CargaResumoFragment summary = (app.ui.CargaResumoFragment) loads.getSupportFragmentManager().findFragmentByTag(page + 1);
        // The same sale is picked twice: the first pick is added, the second is refused.
        for (int add = 0; add < 2; add++) {
            items.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_criar_carga_item));
            settle();
            android.app.Dialog sales = ShadowDialog.getLatestDialog();
            ListView rows = sales.findViewById(R.id.lvBuscaVendas);
            int row = rowShowing(rows, "LOJA MAIS");
            // The row's drawn view is passed with its position as id, so the list marks the sale
            // picked.
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
            sales.findViewById(R.id.fabCofirmar).performClick();
            settle();
        }
        // After two picks the load still holds one order.
        assertEquals(1, items.cargas.getGroupCount());
        // The summary still lists one row.
        assertEquals(1, summary.resumoList.getAdapter().getCount());
        // The refusal shows the "already in a load" message as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.venda_ja_existe_em_carga), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        MainActivity main = orderRowMenu("LOJA MAIS", R.id.btn_row_pedido_opcoes, R.id.act_pedido_incluir_em_carga);
        // For an order already in a load, the item starts the load's screen with its id.
        assertEquals(load.id, Shadows.shadowOf(main).getNextStartedActivity().getLongExtra("idcarga", 0));
        ListView orders = main.findViewById(R.id.lvPedidos);
        TextView badge = orders.getAdapter().getView(rowShowing(orders, "LOJA MAIS"), null, orders).findViewById(R.id.pedido_txt_carga);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The order row's badge shows the load's id.
        assertEquals(String.valueOf(load.id), badge.getText().toString());
    }

    /** The customer screen's CEP confirmation shows the CEP and hands the typed address back. */
    @Test
    public void cepConfirmationFillsTheCustomersAddress() throws Exception {
        HomeEmpresaEdicaoActivity editor = open(HomeEmpresaEdicaoActivity.class, null);
        // An eight-digit CEP typed with its hyphen.
        editor.cep.setText("13010-100");
        // The listener is called directly with no view.
        editor.cepClickListener.onClick(null);
        settle();
        AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the CEP as 13.010-100, with a dot after its first two digits.
        assertEquals("13.010-100", ((EditText) confirm.findViewById(R.id.txt_conf_cep_cep)).getText().toString());
        ((EditText) confirm.findViewById(R.id.txt_conf_cep_ende)).setText("RUA XV");
        ((EditText) confirm.findViewById(R.id.txt_conf_cep_cidade)).setText("CAMPINAS");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming copies the typed address and city into the customer's fields.
        assertEquals("RUA XV", editor.endereco.getText().toString());
        assertEquals("CAMPINAS", editor.cidade.getText().toString());
    }

    /** Rows that show the customer's picture draw: the sales menu's e-mail and layout export of an order, and today's due titles alert. */
    @Test
    public void rowsWithTheCustomersPictureDraw() throws Exception {
        SalesOrder order = pendingOrder("LOJA FOTO", new Product());
        PaymentTitle title = new PaymentTitle();
        title.companyId = order.companyId;
        title.titleValue = title.balance = 20;
        // The title belongs to the default account, so the due-titles alert has an account row to
        // name.
        title.accountId = com.lannotro.vendas.dao.Conta.getDefault().id;
        db.saveTitulo(title);
        // The e-mail and layout export screens list the orders named in `fetchList`.
        java.util.ArrayList<String> ids = new java.util.ArrayList<>(Arrays.asList(String.valueOf(order.orderId)));
        Intent mail = new Intent(RuntimeEnvironment.getApplication(), HomeLstEnvioEmailsFragment.class).putStringArrayListExtra("fetchList", ids);
        Intent export = new Intent(RuntimeEnvironment.getApplication(), HomeLstExportarLeiouteActivity.class).putStringArrayListExtra("fetchList", ids);
        // Each screen must draw the order's row, including the customer's picture.
        assertTrue(rowShowing(open(HomeLstEnvioEmailsFragment.class, mail).findViewById(R.id.lvPedidosEmail), "LOJA FOTO") >= 0);
        assertTrue(rowShowing(open(HomeLstExportarLeiouteActivity.class, export).findViewById(R.id.lvGrupoPdf), "LOJA FOTO") >= 0);
        // The alert's rows name the title's customer.
        assertTrue(rowShowing(open(AlertaTitulosVencimActivity.class, null).findViewById(R.id.lvAlertaTitulos), "LOJA FOTO") >= 0);
    }

    /** A product's first picture becomes its default on its pictures screen; its row then opens its gallery, whose share button shares the picture shown. */
    @Test
    public void productGallerySharesThePictureShown() throws Exception {
        Product product = new Product();
        product.description = "PORCA GALERIA";
        db.saveProduto(product, false);
        app.db.Product3 image = new app.db.Product3();
        // The image's `timestamp` field takes the product's id.
        image.timestamp = product.productId;
        db.saveImage(image);
        // The file path is keyed by the image's `productId`, the value the pictures test compares
        // with `imagens.idimg`.
        java.io.File picture = app.db.Product3.productFile(image.productId);
        picture.getParentFile().mkdirs();
        // An empty file is created, so a file exists at the path the share will name.
        picture.createNewFile();
        HomeLstProdutosActivity list = open(HomeLstProdutosActivity.class, null);
        ListView rows = list.findViewById(R.id.lv);
        rows.getAdapter().getView(rowShowing(rows, "PORCA GALERIA"), null, rows).findViewById(R.id.btn_row_produto_foto).performClick();
        // Opening the pictures screen makes the first picture the default, as the Javadoc says.
        open(HomeProdutoImagensActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        // The list is reopened so the row draws the new default picture.
        list = open(HomeLstProdutosActivity.class, null);
        rows = list.findViewById(R.id.lv);
        // The row's picture opens the gallery dialog.
        rows.getAdapter().getView(rowShowing(rows, "PORCA GALERIA"), null, rows).findViewById(R.id.txt_produto_imagem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_img_share).performClick();
        // The chooser's wrapped share intent.
        Intent share = Shadows.shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared URI ends in the picture file's name.
        assertEquals(picture.getName(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    /** "Imprimir aniversariantes": the month's birthdays print as a PDF with each customer's code, name and date. */
    @Test
    public void birthdayListPrintsEachCustomersCodeNameAndDate() throws Exception {
        java.util.Calendar today = java.util.Calendar.getInstance();
        Company customer = new Company();
        customer.name = "LOJA ANIVERSARIO";
        customer.sidEmpresa = "CLI-77";
        // The birth date is today in `yyyy-MM-dd`, so the customer falls in this month's list.
        customer.birthDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        db.saveEmpresa(customer);
        // A first start leaves the licence free, which shows the licence notice instead of the list: a trial is set here.
        app.db.License.getInstance().licenseType = "T";
        db.saveConfig(app.db.License.getInstance());
        HomeLstAniversariosActivity birthdays = open(HomeLstAniversariosActivity.class, null);
        org.robolectric.shadows.ShadowApplication started = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue of started activities, so only starts made from here on remain.
        while (started.getNextStartedActivity() != null) { }
        Shadows.shadowOf(birthdays).clickMenuItem(R.id.action_imprimir_anivers);
        String text = app.report.SalesReportTest.openedPdf();
        // Trace: the day number, a space, then the month's name from `item_month` at the 0-based
        // Calendar month; for example, day 5 of month index 2 gives "5 " plus entry 2.
        String date = today.get(java.util.Calendar.DAY_OF_MONTH) + " " + birthdays.getResources().getStringArray(R.array.item_month)[today.get(java.util.Calendar.MONTH)];
        // The PDF holds the customer's code, name and date.
        assertTrue(text, text.contains("CLI-77") && text.contains("LOJA ANIVERSARIO") && text.contains(date));
    }

    /** The lot stock screen's print ("Visualizar PDF"): each product's row carries its unit price. */
    @Test
    public void lotStockPdfPrintsEachProductsUnitPrice() throws Exception {
        Product paint = new Product();
        paint.description = "TINTA LOTE";
        paint.salePrice = 12.75;
        paint.costPrice = 8;
        db.saveProduto(paint, true);
        app.db.SalesDocument entry = new app.db.SalesDocument();
        entry.userId = CompanyProfile.current().userId;
        // The lot needs a document, saved first for its id.
        db.saveDocument(entry);
        app.db.LotItem lot = new app.db.LotItem();
        lot.docId = entry.docId;
        lot.materialId = paint.productId;
        lot.userId = entry.userId;
        lot.lot = "L9";
        // A lot of 5 with a balance of 5, valid today.
        lot.quantity = lot.balance = 5;
        lot.validity = app.ui2.DateValue.today();
        androidx.appcompat.widget.u2_2.b(db, lot);
        HomeDoctoLotesEntradaActivity lots = open(HomeDoctoLotesEntradaActivity.class, null);
        org.robolectric.shadows.ShadowApplication started = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Empties the started-activity queue before printing.
        while (started.getNextStartedActivity() != null) { }
        Shadows.shadowOf(lots).clickMenuItem(R.id.action_print);
        // The first print option is the PDF view.
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String text = app.report.SalesReportTest.openedPdf();
        // The unit price appears as the plain decimal 12.75.
        assertTrue(text, text.contains("TINTA LOTE") && text.contains("12.75"));
        // The class's tests share the database: the lot goes, so that the lot list of the purchase test holds its own two.
        db.getWritableDatabase().delete("doctos_lotes", "iddoclote = ?", new String[]{String.valueOf(lot.lotId)});
    }

    /** On a product's pictures screen "Def padrão" makes a picture its default, editing keeps it with its product, and deleting a synced one queues its "EXC". */
    @Test
    public void productPicturesKeepTheirProductWhenMadeDefaultEditedOrDeleted() throws Exception {
        Product product = new Product();
        product.description = "PORCA FOTOS";
        db.saveProduto(product, false);
        app.db.Product3 first = new app.db.Product3(), synced = new app.db.Product3();
        // Both images belong to the product through the `timestamp` field, as it stands.
        first.timestamp = synced.timestamp = product.productId;
        synced.order = 1;
        // Row index 77 is the value the delete job later carries in `EXTRA_WEB`.
        synced.rowIndex = 77;
        db.saveImage(first);
        db.saveImage(synced);
        HomeProdutoImagensActivity screen = open(HomeProdutoImagensActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeProdutoImagensActivity.class).putExtra("idmaterial", product.productId));
        ListView rows = screen.findViewById(R.id.lvImagens);
        // The second row's default button makes the second image the default.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_def_padrao).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The image's `productId` is its id, compared with the product's default and with
        // `imagens.idimg`.
        String id = String.valueOf(synced.productId);
        assertEquals(id, DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select idimg_padrao from produtos where idmaterial = ?", new String[]{String.valueOf(product.productId)}));
        // Its row shows the default's marker and the other's does not; offline the sync frame, with its progress, is hidden.
        View row = rows.getAdapter().getView(1, null, rows);
        // The expected string uses the View constants: the default row shows marker P and is
        // visible, the other row's marker is invisible, and the sync frame is gone while offline.
        assertEquals("P " + View.VISIBLE + " " + View.INVISIBLE + " " + View.GONE, ((TextView) row.findViewById(R.id.chk_imagem_padrao)).getText() + " " + row.findViewById(R.id.chk_imagem_padrao).getVisibility()
                + " " + rows.getAdapter().getView(0, null, rows).findViewById(R.id.chk_imagem_padrao).getVisibility() + " " + ((View) row.findViewById(R.id.prg_integrado_site).getParent()).getVisibility());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_editar).performClick();
        // The edit screen's save keeps the image on its product.
        Shadows.shadowOf(open(HomeImagemEdicaoActivity.class, Shadows.shadowOf(screen).getNextStartedActivity())).clickMenuItem(R.id.action_salvar_imagem);
        assertEquals(String.valueOf(product.productId), DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select idmaterial from imagens where idimg = ?", new String[]{id}));
        // A synced picture belongs to a published workspace with its seller; both go for the other tests.
        app.db.OnlineProfileFixture.publish(db);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_delete).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The latest image job for this image: its action and its site index.
        String job = DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select action || ' ' || EXTRA_WEB from jobs where typ = 'CAD_IMAGENS' and EXTRA = ? order by _id desc limit 1", new String[]{id});
        // The workspace is unpublished before the assertion, so a failure does not leave it
        // published for the other tests.
        app.db.OnlineProfileFixture.unpublish(db);
        // Deleting the synced image queues EXC with its row index 77.
        assertEquals("EXC 77", job);
    }

    /** "Parcelas do cliente" on an order row: the accounts with the title's chosen, each row naming it; the 36.00 instalment ticked and paid with 36 saves its payment and entry on that account. */
    @Test
    public void customerInstalmentPaidFromTheOrderRowSavesItsPaymentOnTheChosenAccount() throws Exception {
        SalesOrder order = pendingOrder("LOJA RECEBE", new Product());
        com.lannotro.vendas.dao.Conta bank = new com.lannotro.vendas.dao.Conta();
        bank.nome = "BANCO RECEBE";
        // Order 99 places the bank after the existing accounts.
        bank.ordem = 99;
        db.saveConta(bank);
        PaymentTitle[] titles = {new PaymentTitle(), new PaymentTitle()};
        for (int i = 0; i < 2; i++) {
            titles[i].companyId = order.companyId;
            titles[i].accountId = bank.id;
            // The first title is 99 and the second 36, both on the bank.
            titles[i].titleValue = titles[i].balance = i == 0 ? 99 : 36;
            db.saveTitulo(titles[i]);
        }
        // A trial licence, saved, so the instalments dialog allows payment.
        app.db.License.getInstance().licenseType = "T";
        db.saveConfig(app.db.License.getInstance());
        orderRowMenu("LOJA RECEBE", R.id.btn_row_pedido_historico, R.id.act_parcelas_do_cliente);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lvParcelasBaixas);
        // The rows name the bank account.
        assertTrue(rowShowing(rows, "BANCO RECEBE") >= 0);
        // Pays 36 of the 36 title with entry type R, which leaves it settled.
        payInstalment(ShadowDialog.getLatestDialog(), titles[1], "R", "36");
        // The 99 title was not touched.
        assertEquals(99, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select vlr_saldo from titulos where idtitulo = ?", new String[]{String.valueOf(titles[0].titleId)}));
    }

    /** An order on 30/60/90 days saved at 30.00, its first instalment paid through "Parcelas do pedido", reopened by a tap on its row and raised to 45.00: Salvar keeps the paid title and its payment, and the 15.00 goes to an open row. */
    @Test
    public void orderWithAPaidInstalmentChangedAndSavedKeepsThePaidTitleAndItsPayment() throws Exception {
        Product product = new Product();
        // At 7.50 each, the order's 4 come to 30.
        product.salePrice = 7.5;
        SalesOrder order = pendingOrder("LOJA QUITADA", product);
        // Saved on the bank at 30.00 (10/10/10), its first instalment paid.
        com.lannotro.vendas.dao.Conta bank = orderSavedOnItsBank(order, "LOJA QUITADA");
        // The first instalment the save created.
        PaymentTitle paid = (PaymentTitle) db.loadTitulosByPedido(order.orderId).get(0);
        orderRowMenu("LOJA QUITADA", R.id.btn_row_pedido_historico, R.id.act_parcelas_do_pedido);
        // Pays the offered value, settling that instalment.
        payInstalment(ShadowDialog.getLatestDialog(), paid, "R", null);
        // Reopened from its row, given 2 more of the product ("Produto repetido": OK) and saved again.
        com.lannotro.vendas.pedido.PedidoVendaActivity2 screen = orderFromItsRow("LOJA QUITADA");
        // Adds 2 more of the product; the repeated-product question is answered OK.
        com.lannotro.vendas.pedido.PedidoVendaActivity2Test.addProductAgain(screen, product.productId, R.id.btnTwo, true);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_pedido_salvar);
        settle();
        // Saves the instalments again on the same bank.
        saveParcelasOn(bank);
        String[] id = {String.valueOf(paid.titleId)};
        // The paid title is still settled (QT) and has exactly one payment.
        assertEquals(paid.titleId + " QT 1", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select t.idtitulo || ' ' || t.status || ' ' || count(*) from titulos t join titulos_baixas b on b.idtitulo = t.idtitulo where t.idtitulo = ?", id));
        // Trace: 6 × 7.50 = 45, minus the 10 already paid, leaves 35 open.
        assertEquals(35, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select sum(vlr_saldo) from titulos where idpedido = ?", new String[]{String.valueOf(order.orderId)}));
    }

    /** An order on 30/60/90 days, saved from its screen: a tap on its third instalment opens "Parcela" on the row's date and method, and OK with a new value keeps the date. */
    @Test
    public void orderInstalmentEditedInTheParcelasDialogKeepsItsDueDate() throws Exception {
        SalesOrder order = pendingOrder("LOJA PRAZO", new Product());
        ListView rows = parcelasOfOrderOnTerm(order, "LOJA PRAZO");
        // The third instalment's due date, used both to find the row and to check it.
        String due = ((app.db.OrderWithItems) rows.getAdapter().getItem(2)).dueDate.formatDate();
        tapRow(rows, due);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(due, ((TextView) edit.findViewById(R.id.txt_dt_venc_parcela)).getText().toString());
        // The dialog's method is the order's method.
        assertEquals(order.chargeId, ((app.db.PaymentMethod) ((android.widget.Spinner) edit.findViewById(R.id.cmbFormaEtnrada)).getSelectedItem()).paymentId);
        // A new value of 45 for the third instalment.
        com.lannotro.registro.RegisterActivityTest.type(edit.findViewById(R.id.txt_vlr_entrada), "45");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row with that date is still third, so the date was kept.
        assertEquals(2, rowShowing(rows, due));
    }

    /** An order of 120.00 on 30/60/90 days, saved from its screen: its third instalment set to 35 in the "Parcelas" dialog, Salvar asks "Falta parcelar" for the 5.00 left and saves no title. */
    @Test
    public void orderInstalmentEditedShortInTheParcelasDialogMakesSalvarAskFaltaParcelar() throws Exception {
        SalesOrder order = pendingOrder("LOJA CURTA", new Product());
        // At 30 each, the order's 4 come to 120.
        db.getWritableDatabase().execSQL("update pedidos_itens set preco_venda = 30 where idpedido = ?", new Object[]{order.orderId});
        // The in-memory total is saved by `parcelasOfOrderOnTerm`.
        order.totalValue = 120;
        ListView rows = parcelasOfOrderOnTerm(order, "LOJA CURTA");
        android.app.Dialog parcelas = ShadowDialog.getLatestDialog();
        String due = ((app.db.OrderWithItems) rows.getAdapter().getItem(2)).dueDate.formatDate();
        tapRow(rows, due);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Trace: three instalments of 40, the third set to 35, give 115, leaving 5 to spread.
        com.lannotro.registro.RegisterActivityTest.type(edit.findViewById(R.id.txt_vlr_entrada), "35");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Salvar with 5 still unassigned.
        parcelas.findViewById(R.id.btnSalvar).performClick();
        settle();
        AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.falta_parcelar), Shadows.shadowOf(ask).getTitle().toString());
        // The message names the 5 left.
        assertTrue(Shadows.shadowOf(ask).getMessage().toString().contains(PdfShareUtils.formatCurrency(5)));
        // No title was saved for the order.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "titulos", "idpedido = ?", new String[]{String.valueOf(order.orderId)}));
    }

    /** With the licence that the program starts with, the order's "Parcelas" dialog is read-only: "Excluir parcela" on a row (and OK, were it asked) leaves its three rows. */
    @Test
    public void orderInstalmentsKeptByExcluirParcelaWhileTheLicenceIsBlocked() throws Exception {
        SalesOrder order = pendingOrder("LOJA BLOQUEADA", new Product());
        // The first instalments dialog is opened with the trial licence, then the licence changes.
        parcelasOfOrderOnTerm(order, "LOJA BLOQUEADA");
        // Licence F, saved, before the order is reopened.
        app.db.License.getInstance().licenseType = "F";
        db.saveConfig(app.db.License.getInstance());
        Shadows.shadowOf(orderFromItsRow("LOJA BLOQUEADA")).clickMenuItem(R.id.action_pedido_salvar);
        settle();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lvParcelas);
        // The delete button is found inside the list by its label and tapped through the list.
        com.lannotro.vendas.ScreenFixture.tap(rows, com.lannotro.vendas.ScreenFixture.find(rows, android.widget.Button.class, rows.getContext().getString(R.string.excluir_parcela)));
        // Confirms only if the tap opened an alert.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // All three rows remain.
        assertEquals(3, rows.getAdapter().getCount());
    }

    /** An order on 30/60/90 days and the last payment method: a row made by the plan picked in its "Parcelas" dialog opens "Parcela" on that method. */
    @Test
    public void orderInstalmentMadeByThePlanPickedInTheParcelasDialogOpensOnTheOrdersMethod() throws Exception {
        SalesOrder order = pendingOrder("LOJA PLANO", new Product());
        // At 30 each, the order totals 120.
        db.getWritableDatabase().execSQL("update pedidos_itens set preco_venda = 30 where idpedido = ?", new Object[]{order.orderId});
        ListView rows = parcelasOfOrderOnTerm(order, "LOJA PLANO");
        // The plan button opens the list of plans.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_12x).performClick();
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        // Taps the first row made by the plan, found by its due date.
        tapRow(rows, ((app.db.OrderWithItems) rows.getAdapter().getItem(0)).dueDate.formatDate());
        android.widget.Spinner methods = ShadowDialog.getLatestDialog().findViewById(R.id.cmbFormaEtnrada);
        // The dialog's method is the order's last active method.
        assertEquals(order.chargeId, ((app.db.PaymentMethod) methods.getSelectedItem()).paymentId);
    }

    /** The order on 30/60/90 days and the last payment method, saved from its screen opened from the sales tab: the "Parcelas" dialog's rows. */
    private ListView parcelasOfOrderOnTerm(SalesOrder order, String customerName) throws Exception {
        java.util.ArrayList methods = db.loadActiveFormasCobranca();
        // The last active payment method becomes the order's method.
        order.chargeId = ((app.db.PaymentMethod) methods.get(methods.size() - 1)).paymentId;
        // The 30/60/90 term is found by its description.
        order.paymentTermId = db.findPaymentConditionByUser(CompanyProfile.current(), "ds_cond", "30/60/90 Dias").id;
        // Saves the method, the term and any total the caller set.
        db.saveOrder(order, true);
        app.db.License.getInstance().licenseType = "T";
        db.saveConfig(app.db.License.getInstance());
        // Opens the order from its row and saves it, which shows the instalments dialog.
        Shadows.shadowOf(orderFromItsRow(customerName)).clickMenuItem(R.id.action_pedido_salvar);
        settle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.lvParcelas);
    }

    /** The order at 30.00 (4 × 7.50) on 30/60/90 days, saved through "Parcelas" on a bank of its own: the bank. */
    private com.lannotro.vendas.dao.Conta orderSavedOnItsBank(SalesOrder order, String customerName) throws Exception {
        // At 7.5 each, the order's 4 come to 30, split 10/10/10 by the term.
        db.getWritableDatabase().execSQL("update pedidos_itens set preco_venda = 7.5 where idpedido = ?", new Object[]{order.orderId});
        com.lannotro.vendas.dao.Conta bank = new com.lannotro.vendas.dao.Conta();
        bank.nome = "BANCO " + customerName;
        // Order 99 places the bank after the existing accounts.
        bank.ordem = 99;
        db.saveConta(bank);
        parcelasOfOrderOnTerm(order, customerName);
        saveParcelasOn(bank);
        return bank;
    }

    /** The "Parcelas" dialog's Salvar, with the titles' account set to the given one. */
    private void saveParcelasOn(com.lannotro.vendas.dao.Conta account) throws Exception {
        android.widget.Spinner accounts = ShadowDialog.getLatestDialog().findViewById(R.id.cmb_conta);
        // Selects the account whose id matches. With no match the spinner keeps its current
        // selection.
        for (int i = 0; i < accounts.getCount(); i++) if (((com.lannotro.vendas.dao.Conta) accounts.getItemAtPosition(i)).id == account.id) accounts.setSelection(i);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        // Lets the save finish before the caller reads titles.
        settle();
    }

    /** The order's screen, opened by a tap on its row in the sales tab. */
    public static com.lannotro.vendas.pedido.PedidoVendaActivity2 orderFromItsRow(String customerName) throws Exception {
        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        settle();
        // The order row's tap starts the order screen.
        tapRow(main.findViewById(R.id.lvPedidos), customerName);
        return open(com.lannotro.vendas.pedido.PedidoVendaActivity2.class, Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** The supplier's purchase, as the document screen saves it, with a title on the account for each value; the licence a trial, which the documents list's actions need. */
    public static app.db.SalesDocument purchase(DatabaseHelper db, String supplierName, String number, double total, long accountId, double... values) {
        Company supplier = new Company();
        supplier.name = supplierName;
        db.saveEmpresa(supplier);
        app.db.SalesDocument doc = new app.db.SalesDocument();
        doc.type = "PC";
        // The number may be null; the callers here pass null.
        doc.number = number;
        doc.userId = CompanyProfile.current().userId;
        doc.companyId = supplier.idEmpresa;
        doc.totalValue = total;
        // The document takes the operation registered for PC.
        doc.operationId = app.db.SalesDocument.getOperationByType("PC").operationId;
        db.saveDocument(doc);
        // One payable title per value. With none, as in the expired-lots test, the document has no
        // titles.
        for (double value : values) {
            PaymentTitle title = new PaymentTitle();
            title.type = "P";
            title.companyId = supplier.idEmpresa;
            title.docId = doc.docId;
            title.accountId = accountId;
            title.titleValue = title.balance = value;
            db.saveTitulo(title);
        }
        // Saved so the documents list's actions are available.
        app.db.License.getInstance().licenseType = "T";
        db.saveConfig(app.db.License.getInstance());
        return doc;
    }

    /**
     * In the instalment payment dialog shown: the accounts with the title's chosen; the title ticked
     * and paid with the typed value (when null, the offered one); its payment and account entry
     * saved on that account, and the rest left open.
     */
    private void payInstalment(android.app.Dialog dialog, PaymentTitle title, String entryType, String paid) throws Exception {
        android.widget.Spinner accounts = dialog.findViewById(R.id.cmb_conta);
        // The account spinner lists every account the database loads.
        assertEquals(db.loadContas().size(), accounts.getAdapter().getCount());
        // The selection is past the first entry, so it was set from the title.
        assertTrue(accounts.getSelectedItemPosition() > 0);
        // The selected account is the title's own.
        assertEquals(title.accountId, ((com.lannotro.vendas.dao.Conta) accounts.getSelectedItem()).id);
        ListView rows = dialog.findViewById(R.id.lvParcelasBaixas);
        int row = 0;
        while (((app.db.OrderTotals) rows.getAdapter().getItem(row)).paymentTerm.titleId != title.titleId) row++;
        // Ticks the title's row by clicking its check box.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.chk_baixa_parcela_selec).performClick();
        // Adds an entry, which opens the value dialog.
        dialog.findViewById(R.id.btn_add_entrada).performClick();
        settle();
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        if (paid != null) com.lannotro.registro.RegisterActivityTest.type(entry.findViewById(R.id.txt_dlg_input), paid);
        // The value is read back from the field, so with `paid` null the offered value is used.
        double value = Double.parseDouble(((TextView) entry.findViewById(R.id.txt_dlg_input)).getText().toString());
        entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Submits, then confirms.
        dialog.findViewById(R.id.btnSubmitButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        String[] id = {String.valueOf(title.titleId)};
        // The caller's title object is updated, so a second call on the same title starts from the
        // new balance.
        title.balance -= value;
        // Trace: 120 with 30 paid gives `90.0 AB`; paying the remaining 90 gives `0.0 QT`.
        assertEquals(title.balance + " " + (title.balance == 0 ? "QT" : "AB"), DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select vlr_saldo || ' ' || status from titulos where idtitulo = ?", id));
        // The latest payment row names the account and value.
        assertEquals(title.accountId + " " + value, DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select idconta || ' ' || vlr_baixa from titulos_baixas where idtitulo = ? order by rowid desc", id));
        // The latest account entry names the account, the entry type and the value.
        assertEquals(title.accountId + " " + entryType + " " + value, DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select idconta || ' ' || tipo || ' ' || vlr_lanc from contas_lanc where idtitulo = ? order by rowid desc", id));
    }

    /** "Parcelas" on a purchase's row in the document list: 30 of its 120.00 instalment paid through the dialog on the title's account; reopened, the dialog shows and offers the 90.00 left. */
    @Test
    public void documentInstalmentPaidFromTheDocumentRowSavesItsPaymentOnTheChosenAccount() throws Exception {
        com.lannotro.vendas.dao.Conta bank = new com.lannotro.vendas.dao.Conta();
        bank.nome = "BANCO PAGA";
        bank.ordem = 99;
        db.saveConta(bank);
        // A purchase with one 120 title on the bank.
        PaymentTitle title = db.loadTitulosByDocto(purchase(db, "FORNECEDOR PARCELA", null, 36, bank.id, 120).docId).get(0);
        HomeLstDoctosFragment docs = open(HomeLstDoctosFragment.class, null);
        // The row's payments button, then its instalments item.
        docs.adapter.getView(rowShowing(docs.listView, "FORNECEDOR PARCELA"), null, docs.listView).findViewById(R.id.btn_row_pagamentos).performClick();
        popupItem(R.id.act_parcelas);
        // All selected with an entry, then the entry deleted: Salvar finds no payment.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Selects all rows and adds an entry for them.
        dialog.findViewById(R.id.btn_select_all).performClick();
        dialog.findViewById(R.id.btn_add_entrada).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting the entry leaves nothing to pay.
        dialog.findViewById(R.id.img_del_entrada).performClick();
        dialog.findViewById(R.id.btnSubmitButton).performClick();
        // Submitting then reports the missing payment.
        assertEquals(docs.getString(R.string.pagamento_nao_informado), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // Pressed again before `payInstalment` ticks the title's own box.
        dialog.findViewById(R.id.btn_select_all).performClick();
        // Pays 30 with entry type D, leaving 90 open.
        payInstalment(dialog, title, "D", "30");
        docs.adapter.getView(rowShowing(docs.listView, "FORNECEDOR PARCELA"), null, docs.listView).findViewById(R.id.btn_row_pagamentos).performClick();
        popupItem(R.id.act_parcelas);
        dialog = ShadowDialog.getLatestDialog();
        // Reopened, the dialog totals the 90 left.
        assertEquals(PdfShareUtils.formatCurrency(90), ((TextView) dialog.findViewById(R.id.txt_texto_vlr_total_titulos)).getText().toString());
        // Pays the offered 90, settling the title.
        payInstalment(dialog, title, "D", null);
        // Trace: 30 + 90 = 120 paid.
        assertEquals(120, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select sum(vlr_baixa) from titulos_baixas where idtitulo = ?", new String[]{String.valueOf(title.titleId)}));
        // The list's actions then offer the payment's receipt.
        assertEquals(docs.getString(R.string.imprimir_recibo), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    /** The fixed dues screen (the settings' "VENCIMENTOS_FIXO"): a fixed due's row draws its own views, and its "Excluir" deletes it. */
    @Test
    public void fixedDueIsListedInItsOwnRowAndDeletedFromIt() throws Exception {
        app.db.Counters due = new app.db.Counters();
        due.title = "ALUGUEL FIXO";
        // A fixed due to be listed and deleted.
        db.saveVencimentoFixo(due);
        VencimFixosActivity screen = open(VencimFixosActivity.class, null);
        View row = screen.listView.getAdapter().getView(rowShowing(screen.listView, "ALUGUEL FIXO"), null, screen.listView);
        assertEquals(null, row.findViewById(R.id.img_del_vencimento)); // none of the term editor's day views
        // The row's own delete button, confirmed next.
        row.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // No fixed due with that name is left.
        assertEquals(0, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from vencim_fixos where ds_fixo = 'ALUGUEL FIXO'", null));
    }

    /** An order's row selected as a long press does: the bar's "Tags" and a tag picked write the tag on the order, and the bar closes. */
    @Test
    public void orderTaggedFromTheOrdersSelectionBar() throws Exception {
        SalesOrder order = pendingOrder("LOJA TAGS", new Product());
        SalesOrder other = pendingOrder("LOJA ETIQUETA", new Product());
        app.db.TagCatalog tag = new app.db.TagCatalog();
        tag.label = "URGENTE";
        tag.colorCode = android.graphics.Color.RED;
        // The tag is saved with its id.
        db.saveTagPedido(tag);
        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(1);
        settle();
        ListView orders = main.findViewById(R.id.lvPedidos);
        // Checking rows in the list starts its selection bar.
        orders.setItemChecked(rowShowing(orders, "LOJA TAGS"), true);
        orders.setItemChecked(rowShowing(orders, "LOJA ETIQUETA"), true);
        // The bar is the list's private `mChoiceActionMode`, read by reflection.
        android.view.ActionMode bar = org.robolectric.util.ReflectionHelpers.getField(orders, "mChoiceActionMode");
        orders.setItemChecked(rowShowing(orders, "LOJA ETIQUETA"), false);
        // With one row unchecked, the title reads the single form.
        assertEquals("1 item", bar.getTitle().toString());
        orders.setItemChecked(rowShowing(orders, "LOJA ETIQUETA"), true);
        // Both checked, the plural form.
        assertEquals("2 itens", bar.getTitle().toString());
        // The bar's tags item opens the tag picker.
        bar.getMenu().performIdentifierAction(R.id.action_tags, 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(picker).clickOnItem(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Each order stores the tag's id in brackets.
        assertEquals("[" + tag.id + "]", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select tags from pedidos where idpedido = ?", new String[]{String.valueOf(order.orderId)}));
        assertEquals("[" + tag.id + "]", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select tags from pedidos where idpedido = ?", new String[]{String.valueOf(other.orderId)}));
        // The bar has closed.
        assertEquals(null, org.robolectric.util.ReflectionHelpers.getField(orders, "mChoiceActionMode"));
    }

    /** An order on 30/60/90 days, saved through "Parcelas": its first instalment marked with the pending list's "Agendar", the order reopened from its row and saved again with no change keeps the mark. */
    @Test
    public void scheduledOrderTitleKeepsItsScheduleWhenTheOrderIsSavedAgain() throws Exception {
        SalesOrder order = pendingOrder("LOJA AGENDADA", new Product());
        // The order is saved on its bank through the instalments dialog.
        com.lannotro.vendas.dao.Conta bank = orderSavedOnItsBank(order, "LOJA AGENDADA");
        PaymentTitle first = (PaymentTitle) db.loadTitulosByPedido(order.orderId).get(0);
        Intent pending = new Intent(RuntimeEnvironment.getApplication(), FinanTitulosEfetuadosPendentesActivity.class);
        // `navmode` 2 and the first title's due date set the list's period.
        pending.putExtra("navmode", 2);
        pending.putExtra("timeinmillis", first.dueDate.toCalendar().getTimeInMillis());
        FinanTitulosEfetuadosPendentesActivity list = open(FinanTitulosEfetuadosPendentesActivity.class, pending);
        // Waits until the list's adapter is set and has rows.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> list.titlesList.getAdapter() != null && list.titlesList.getAdapter().getCount() > 0);
        // Selects the title's row by its number.
        list.titlesList.performItemClick(null, rowShowing(list.titlesList, first.number), 0);
        // The sheet's schedule button marks it.
        list.exportSheet.findViewById(R.id.btn_agendar).performClick();
        settle();
        Shadows.shadowOf(orderFromItsRow("LOJA AGENDADA")).clickMenuItem(R.id.action_pedido_salvar);
        settle();
        saveParcelasOn(bank);
        // After the second save the title still reads S.
        assertEquals("S", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select agendado from titulos where idtitulo = ?", new String[]{String.valueOf(first.titleId)}));
    }

    /** The cards screen's "incluir despesa": its dialog checks the radio that reads "Despesa" and saves an expense of the card, with the origin of an entry made on its own. */
    @Test
    public void cardsScreenExpenseButtonSavesAnExpenseOfTheCard() throws Exception {
        com.lannotro.vendas.dao.Conta visa = new com.lannotro.vendas.dao.Conta();
        visa.nome = "VISA GASTOS";
        visa.tipoConta = "CT";
        db.saveConta(visa);
        HomeCartoesActivity cards = open(HomeCartoesActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeCartoesActivity.class)
                .putExtra("navmode", 0).putExtra("timeinmillis", System.currentTimeMillis()));
        cards.findViewById(R.id.fab_incluir_despesa).performClick();
        settle();
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioButton despesa = entry.findViewById(R.id.rb_despesa), receita = entry.findViewById(R.id.rb_receita);
        // Whichever radio is checked must read "Despesa".
        assertEquals("Despesa", (despesa.isChecked() ? despesa : receita).getText().toString());
        android.widget.Spinner account = entry.findViewById(R.id.cmb_conta);
        for (int i = 0; i < account.getAdapter().getCount(); i++) {
            // Selects the card account.
            if (((com.lannotro.vendas.dao.Conta) account.getAdapter().getItem(i)).id == visa.id) account.setSelection(i);
        }
        com.lannotro.registro.RegisterActivityTest.type(entry.findViewById(R.id.edt_conta_lanc_valor), "40");
        entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The entry is a D with origin AV.
        assertEquals("D AV", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select tipo || ' ' || origem from contas_lanc where idconta = ?", new String[]{String.valueOf(visa.id)}));
    }

    /** "Recategorizar" on a category's entries: an entry whose description matches only an entry of a default category, and a settlement's entry that matches none, keep their own category. */
    @Test
    public void recategorisingKeepsTheCategoryWhereOnlyADefaultOneOrNoneMatches() throws Exception {
        com.lannotro.vendas.dao.Conta bakery = new com.lannotro.vendas.dao.Conta();
        bakery.nome = "CAIXA PADARIA";
        bakery.tipoConta = "CC";
        db.saveConta(bakery);
        // `getOrLoadLookup` returns the category for its code; AL and OS are the two categories
        // used.
        app.db.Category food = db.getOrLoadLookup("AL");
        for (app.db.Category category : new app.db.Category[]{food, db.getOrLoadLookup("OS")}) {
            app.db.Transaction2 entry = new app.db.Transaction2();
            entry.companyId = bakery.id;
            entry.kind = "D";
            entry.type = "AV";
            entry.categoryId = category.idCategory;
            // Both entries share one description but sit in different categories.
            entry.memo = "PADARIA CENTRAL";
            entry.value = 12;
            db.saveInTransaction(entry);
        }
        app.db.Transaction2 paid = new app.db.Transaction2();
        paid.companyId = bakery.id;
        paid.kind = "D";
        paid.type = "BXTS";
        // A BXTS entry in the same category, whose description matches no other entry.
        paid.categoryId = food.idCategory;
        paid.memo = "ALUGUEL JANEIRO";
        paid.value = 30;
        db.saveInTransaction(paid);
        HomeLancSubCategoriasActivity screen = open(HomeLancSubCategoriasActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeLancSubCategoriasActivity.class)
                .putExtra("COMMA_TEXT", String.valueOf(bakery.id)).putExtra("idcatfinan", food.idCategory).putExtra("navmode", 2).putExtra("timeinmillis", System.currentTimeMillis()));
        // Waits for the entries to load.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> rowShowing(screen.listView, "PADARIA CENTRAL") >= 0);
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_menu_recategorizar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Trace: the matching entry in this category and the BXTS entry stay, giving 2.
        assertEquals(2, DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from contas_lanc where idconta = ? and idcatfinan = ?", new String[]{String.valueOf(bakery.id), String.valueOf(food.idCategory)}));
    }

    /** The lots list's "Vencidos" chip: a lot past its validity is listed, and one still valid is not. */
    @Test
    public void expiredLotsChipListsOnlyTheExpiredLot() throws Exception {
        // A purchase with total 0, account 0 and no titles, only to own the lots.
        app.db.SalesDocument doc = purchase(db, "FORNECEDOR VENCIDOS", null, 0, 0);
        // One lot with a past validity and one with a far-future validity.
        for (String[] row : new String[][]{{"LEITE VENCIDO", "2020-01-15"}, {"LEITE VALIDO", "2099-01-15"}}) {
            Product product = new Product();
            product.description = row[0];
            db.saveProduto(product, true);
            app.db.LotItem lot = new app.db.LotItem();
            lot.docId = doc.docId;
            lot.materialId = product.productId;
            lot.userId = doc.userId;
            // Sets the validity from the row's date string.
            lot.validity.setDay(row[1]);
            androidx.appcompat.widget.u2_2.b(db, lot);
        }
        HomeDoctoLotesEntradaActivity lots = open(HomeDoctoLotesEntradaActivity.class, null);
        // Taps the expired chip through the decor view.
        com.lannotro.vendas.ScreenFixture.tap(lots.getWindow().getDecorView(), lots.chipFilters.findChip("VENCIDOS").chip);
        settle();
        ExpandableListView list = lots.findViewById(R.id.lv);
        // Only one group is listed, the expired one.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(shows(list.getExpandableListAdapter().getGroupView(0, true, null, list), "LEITE VENCIDO"));
    }

    /** The documents list's right arrow moves its period a month on, and its left arrow a month back. */
    @Test
    public void documentListArrowsStepThePeriodForwardAndBack() throws Exception {
        HomeLstDoctosFragment docs = open(HomeLstDoctosFragment.class, null);
        // Calendar months run from 0 to 11.
        int month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH);
        com.lannotro.vendas.ScreenFixture.tap(docs.getWindow().getDecorView(), docs.findViewById(R.id.img_mes_right));
        // Trace: a month on wraps December, 11, to 0.
        assertEquals((month + 1) % 12, docs.startDate.toCalendar().get(java.util.Calendar.MONTH));
        com.lannotro.vendas.ScreenFixture.tap(docs.getWindow().getDecorView(), docs.findViewById(R.id.img_mes_left));
        com.lannotro.vendas.ScreenFixture.tap(docs.getWindow().getDecorView(), docs.findViewById(R.id.img_mes_left));
        // Trace: one right and two lefts end a month back, so January, 0, gives 11.
        assertEquals((month + 11) % 12, docs.startDate.toCalendar().get(java.util.Calendar.MONTH));
    }

    /** An NF-e read before its supplier (CNPJ 12345678000195) was registered, saved after: the document, its payable and the supplier's product code take that supplier. */
    @Test
    public void invoiceSavedAfterItsSupplierWasRegisteredTakesThatSupplier() throws Exception {
        // The invoice's document, supplier and product code, which each saving job of this class leaves, cleared before and after.
        Runnable clear = () -> {
            // Clears the document number, the supplier's CNPJ and product code X1 that saving the
            // invoice leaves.
            for (String[] row : new String[][]{{"doctos", "numero = '1234'"}, {"empresas", "cnpj_cpf = '12345678000195'"}, {"produtos_forn", "codigo_forn = 'X1'"}}) {
                db.getWritableDatabase().delete(row[0], row[1], null);
            }
        };
        // Run first, so earlier saves of the same invoice cannot be matched.
        clear.run();
        HomeEntradaNFeFragment entry = importInvoice();
        Company supplier = new Company();
        supplier.name = "FORNECEDOR XML";
        supplier.cnpjCpf = "12345678000195";
        // The supplier is saved after the invoice was read.
        db.saveEmpresa(supplier);
        Shadows.shadowOf(entry).clickMenuItem(R.id.action_salvar_lista_prod);
        // Up to two confirmations, stopping once the latest dialog is no longer an alert.
        for (int i = 0; i < 2 && ShadowDialog.getLatestDialog() instanceof AlertDialog; i++) { // the save, then registering X1 when no product has it
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        settle();
        // The document, its title and the product code all point to the supplier.
        assertEquals(supplier.idEmpresa + "|" + supplier.idEmpresa + "|" + supplier.idEmpresa, DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "select d.idempresa || '|' || t.idempresa || '|' || f.idempresa from doctos d join titulos t on t.iddocto = d.iddocto, produtos_forn f where d.numero = '1234' and f.codigo_forn = 'X1'", null));
        // Run again, so later tests start without this invoice.
        clear.run();
    }

    /** "Alterar" on an account's entries screen opens its edit dialog alone: the dialog's hidden type button shows no type menu. */
    @Test
    public void accountEditDialogOpensWithNoTypeMenu() throws Exception {
        HomeContasLancActivity2 entries = open(HomeContasLancActivity2.class, new Intent(RuntimeEnvironment.getApplication(), HomeContasLancActivity2.class)
                .putExtra(com.lannotro.vendas.dao.Conta.KEY_ID, com.lannotro.vendas.dao.Conta.getDefault().id));
        // The edit item opens the account dialog.
        Shadows.shadowOf(entries).clickMenuItem(R.id.action_conta_alterar);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // No type menu popup is shown.
        assertTrue(menu == null || !menu.isShowing());
    }

    /** The back key on a product's pictures screen hands that product's id back to the products list. */
    @Test
    public void productPicturesBackKeyReturnsItsProduct() throws Exception {
        Product product = new Product();
        product.description = "PORCA VOLTAR";
        db.saveProduto(product, false);
        HomeProdutoImagensActivity screen = open(HomeProdutoImagensActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeProdutoImagensActivity.class).putExtra("idmaterial", product.productId));
        // Only the key-down event is sent.
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // The result intent carries the product's id.
        assertEquals(product.productId, Shadows.shadowOf(screen).getResultIntent().getLongExtra("idmaterial", 0));
    }

    /** The sold-products list's product filter: a second pick replaces the first after the button's label. */
    @Test
    public void soldProductsFilterTakesTheNewPick() throws Exception {
        for (String name : new String[]{"Caneta", "Caderno"}) {
            Product p = new Product();
            p.description = name;
            // Each product gets a fresh reference from the program's key builder.
            p.reference = db.buildProdutosKey(false);
            db.saveItem(p);
        }
        // `ScreenFixture.open` is used here instead of this class's `open`.
        HomeLstProdutosVendidosFragment screen = ScreenFixture.open(HomeLstProdutosVendidosFragment.class);
        // The add-filter button's product entry.
        ((MenuButtonView) screen.flowPanel.getChildAt(0)).button.performClick();
        PopupMenu add = ShadowPopupMenu.getLatestPopupMenu();
        // The add-filter menu's reference item adds a product filter.
        Shadows.shadowOf(add).getOnMenuItemClickListener().onMenuItemClick(add.getMenu().findItem(R.id.menu_referencia));
        // The new filter is the second child of the panel.
        MenuButtonView filter = (MenuButtonView) screen.flowPanel.getChildAt(1);
        for (String name : new String[]{"Caneta", "Caderno"}) {
            if (name.equals("Caderno")) {
                // The filter button's own menu: Selecionar opens the picker again.
                filter.button.performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                // The filter's own menu item with id 0 reopens the picker.
                Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
            }
            ScreenFixture.settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first list view in the dialog.
            ListView list = ScreenFixture.find(dialog.getWindow().getDecorView(), ListView.class, null);
            int row = rowShowing(list, name);
            // Picks the product's row by its drawn view.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ScreenFixture.settle();
            // The button's label shows the latest product.
            assertEquals("Produto: " + name, filter.getButtonText());
        }
    }

    /** The sold-products list's product-name filter: a second text replaces the first after the button's label. */
    @Test
    public void soldProductsTextFilterTakesTheNewText() throws Exception {
        HomeLstProdutosVendidosFragment screen = ScreenFixture.open(HomeLstProdutosVendidosFragment.class);
        ((MenuButtonView) screen.flowPanel.getChildAt(0)).button.performClick();
        PopupMenu add = ShadowPopupMenu.getLatestPopupMenu();
        // The add-filter menu's description item adds a text filter.
        Shadows.shadowOf(add).getOnMenuItemClickListener().onMenuItemClick(add.getMenu().findItem(R.id.menu_desc_produto));
        MenuButtonView filter = (MenuButtonView) screen.flowPanel.getChildAt(1);
        for (String text : new String[]{"Caneta", "Caderno"}) {
            if (text.equals("Caderno")) {
                filter.button.performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                // The filter's menu item with id 0 asks for the text again.
                Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
            }
            ScreenFixture.settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first text field in the dialog.
            android.widget.EditText field = ScreenFixture.find(dialog.getWindow().getDecorView(), android.widget.EditText.class, null);
            com.lannotro.registro.RegisterActivityTest.type(field, text);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ScreenFixture.settle();
            // The label takes the description's name and the latest text.
            assertEquals(screen.getString(R.string.desc_produto) + ": " + text, filter.getButtonText());
        }
    }
}
