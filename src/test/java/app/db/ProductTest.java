/*
 * Tests drive the product, grade, price-table and price-lookup screens under Robolectric, on a
 * database that CompanyTest.startedDatabase prepares. After each test,
 * DatabaseHelperTest.resetStatics runs. The helpers product and table create records directly,
 * without a screen. open and editor start a screen with an id extra and settle it before the
 * asserts. Most tests create their data, drive the screen through clicks, menu items, dialogs and
 * activity results, and then read the outcome back from the database or from the screen's views.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.CompanyListAdapter;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeGradesActivity;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosProdutosActivity;
import com.lannotro.vendas.pedido.ListaPrecoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Products saved through the product screen's save and found by the product list's search. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @After
    public void reset() {
        DatabaseHelperTest.resetStatics();
    }

    @Test
    public void productsAreSavedEditedAndFoundByDescription() throws Exception {
        // The database comes from the shared company-test set-up.
        DatabaseHelper db = CompanyTest.startedDatabase();
        // The product screen shows the next key as the new product's reference; saving takes it.
        String key = db.buildProdutosKey(false);
        assertEquals("TEMP-" + key, db.buildProdutosKey(true));
        Product pen = new Product();
        pen.description = "Caneta azul";
        pen.salePrice = 2.5;
        pen.technicalData = "Tinta gel";
        pen.brandDescription = "Bic";
        pen.reference = key;
        // Saving with the shown key as the reference makes that key the new product's id.
        db.saveProduto(pen, true);
        assertEquals(key, String.valueOf(pen.productId));
        Product other = new Product();
        other.description = "Borracha";
        db.saveProduto(other, true);
        // A product saved without a reference takes its own id as its reference.
        assertEquals(String.valueOf(other.productId), other.reference);
        // The next key follows the last id. For example, if the second product got id 2, the next
        // key is "3".
        assertEquals(String.valueOf(other.productId + 1), db.buildProdutosKey(false));

        // An edit keeps the product under its id, with its technical data and brand.
        Product edit = db.loadProduto(pen.productId);
        edit.salePrice = 3;
        db.saveProduto(edit, false);
        Product read = db.loadProduto(pen.productId);
        assertNotNull(read);
        assertEquals(3, read.salePrice, 0.001);
        assertEquals("Tinta gel", read.technicalData);
        assertEquals("Bic", read.fiscalCode);

        CompanyListAdapter list = new CompanyListAdapter(RuntimeEnvironment.getApplication(), 2, true);
        // The search is lower case and partial ("caneta az"), yet it finds "Caneta azul" only. The
        // list shows the edited price of 3, not the 2.5 the product was first saved with.
        CompanyTest.search(list, "caneta az");
        assertEquals(1, list.getCount());
        assertEquals(pen.productId, ((Product) list.getItem(0)).productId);
        assertEquals(3, ((Product) list.getItem(0)).salePrice, 0.001);
    }

    /** A product saved as the product screen's save saves it. */
    private static Product product(DatabaseHelper db, String description, double price) {
        // No reference is set, so the product's reference becomes its own id, as the first test
        // shows.
        Product product = new Product();
        product.description = description;
        product.salePrice = price;
        db.saveProduto(product, true);
        return product;
    }

    /** A price table of this type and percent, owned by the current user. */
    private static PriceTable table(DatabaseHelper db, String name, String type, double percent) {
        PriceTable table = new PriceTable();
        table.tableName = name;
        table.tableType = type;
        table.percentAdjust = percent;
        // The table's serverId is set to the current profile's user id.
        table.serverId = CompanyProfile.current().userId;
        db.savePriceTable(table);
        return table;
    }

    private static <T extends Activity> T open(Class<T> screen, long tableId) throws InterruptedException {
        // Each price-table screen reads its table from the "idtabpreco" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("idtabpreco", tableId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen is settled so that whatever it loads is in place before the caller inspects
        // it.
        ScreenFixture.settle();
        return activity;
    }

    @Test
    public void croppedProductImageIsSavedAsJpegWithItsThumbnail() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        Product pen = product(db, "Caneta azul", 2.5);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), HomeImagemEdicaoActivity.class).putExtra("idmaterial", pen.productId);
        HomeImagemEdicaoActivity editor = Robolectric.buildActivity(HomeImagemEdicaoActivity.class, add).setup().get();
        // A 40x30 PNG is written to stand in for the cropper's output file.
        File cropped = new File(editor.getCacheDir(), "cropped");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG is handed to the editor as a successful crop result, with its Uri in the
        // "output" extra.
        editor.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("output", Uri.fromFile(cropped)));
        // Saving the image writes it under the product's id.
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_imagem);
        ScreenFixture.settle();
        long id = editor.imagem.productId;
        // Both the full picture (id.jpg) and its thumbnail (id_m.jpg) must exist in the produtos
        // folder.
        assertTrue(new File(PdfShareUtils.getFilesSubDir("/produtos"), id + ".jpg").exists());
        assertTrue(new File(PdfShareUtils.getFilesSubDir("/produtos"), id + "_m.jpg").exists());
    }

    /** A picture picked from the gallery, its cropping cancelled, then saved: the record takes no file that an earlier cropping left. */
    @Test
    public void cancelledCroppingSavesNoEarlierCroppedFile() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        Product pen = product(db, "Caneta azul", 2.5);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), HomeImagemEdicaoActivity.class).putExtra("idmaterial", pen.productId);
        HomeImagemEdicaoActivity editor = Robolectric.buildActivity(HomeImagemEdicaoActivity.class, add).setup().get();
        // A file named "cropped" is left in the cache beforehand. If the editor took it up after
        // the cancel, the test would see a saved jpg.
        try (FileOutputStream out = new FileOutputStream(new File(editor.getCacheDir(), "cropped"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.btn_pegar_imagem_galeria).performClick();
        org.robolectric.shadows.ShadowActivity screen = Shadows.shadowOf(editor);
        // The first started activity is the gallery pick, and it answers with a picture Uri.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(editor.getCacheDir(), "picked.png"))));
        // The next started activity is the crop of that picture, and it is cancelled.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        screen.clickMenuItem(R.id.action_salvar_imagem);
        ScreenFixture.settle();
        // With the crop cancelled, no jpg may be saved for the product.
        assertTrue(!new File(PdfShareUtils.getFilesSubDir("/produtos"), editor.imagem.productId + ".jpg").exists());
    }

    @Test
    public void gradeCreatedThroughItsDialogIsListedReopenedAndTakenByAProduct() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        HomeGradesActivity grades = ScreenFixture.open(HomeGradesActivity.class);
        Shadows.shadowOf(grades).clickMenuItem(R.id.action_criar_grade);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_grade_ds_grade)).setText("TAMANHO");
        ListView items = dialog.findViewById(R.id.lvGradeItemCad);
        String[] sizes = {"P", "M", "G"};
        // The item rows are drawn one at a time through the adapter, and their text fields get P,
        // M and G in that order.
        for (int i = 0; i < sizes.length; i++) ((EditText) items.getAdapter().getView(i, null, items).findViewById(R.id.txt_desc)).setText(sizes[i]);
        dialog.findViewById(R.id.img_menu_salvar).performClick();
        ScreenFixture.settle();
        ListView rows = grades.findViewById(R.id.lvGrades);
        // The new grade appears as the first row of the grades list.
        assertEquals("TAMANHO", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_row_grade_ds_grade)).getText().toString());

        // Reopened from its row, the grade shows its name and items and keeps them when saved again.
        rows.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("TAMANHO", ((EditText) dialog.findViewById(R.id.txt_grade_ds_grade)).getText().toString());
        items = dialog.findViewById(R.id.lvGradeItemCad);
        // Row 1 still holds "M", so the items are kept in order.
        assertEquals("M", ((EditText) items.getAdapter().getView(1, null, items).findViewById(R.id.txt_desc)).getText().toString());
        dialog.findViewById(R.id.img_menu_salvar).performClick();
        ScreenFixture.settle();
        assertEquals("TAMANHO", db.loadGrades().get(0).name);
        // The grade's items read back joined with ", " in the order they were typed.
        assertEquals("P, M, G", db.loadGrades().get(0).itemsInfo);

        // The product's grade screen picks it and returns its items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeGradesProdutosActivity.class).putExtra("idmaterial", product(db, "Camiseta", 30).productId);
        HomeGradesProdutosActivity screen = Robolectric.buildActivity(HomeGradesProdutosActivity.class, intent).setup().get();
        ScreenFixture.settle();
        screen.findViewById(R.id.txt_entity_grade_add).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("TAMANHO", ((TextView) picker.getListView().getAdapter().getView(0, null, picker.getListView()).findViewById(R.id.txt_row_grade_ds_grade_selec)).getText().toString());
        // The grade is picked from the first row of the picker.
        picker.getListView().performItemClick(null, 0, 0);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_salvar_grade_produto);
        // The result returns the grade's items under "LISTA", in the same order P, M, G.
        assertEquals(java.util.Arrays.asList(sizes), Shadows.shadowOf(screen).getResultIntent().getStringArrayListExtra("LISTA"));
    }

    @Test
    public void priceTableDeletedFromItsRowMenu() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        PriceTable table = table(db, "PROMOCAO", "P", 0);
        HomeLstTabPrecosActivity list = ScreenFixture.open(HomeLstTabPrecosActivity.class);
        ListView rows = list.findViewById(R.id.lvTabPreco);
        int row = 0;
        while (rows.getAdapter().getItemId(row) != table.tableId) row++;
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.img_menu_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The row's popup menu gets its delete item clicked, and the confirmation below is
        // accepted.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_excluir));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // After deletion the table can no longer be found.
        assertNull(db.getPriceTable(table.tableId));
    }

    @Test
    public void percentTableListsEveryProductWithItsPercent() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        Product pen = product(db, "Caneta azul", 2.5);
        // A table of type "A" with 10 percent lists the products with that percent applied.
        HomeLstTabPrecosProdutosActivity screen = open(HomeLstTabPrecosProdutosActivity.class, table(db, "VAREJO SP", "A", 10).tableId);
        PriceTableItem shown = null;
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            // The product's row is found by its product id instead of by position.
            if (((PriceTableItem) screen.adapter.getItem(i)).tableRef.productId == pen.productId) shown = (PriceTableItem) screen.adapter.getItem(i);
        }
        // 2.5 plus 10 percent is 2.75.
        assertEquals(2.75, shown.price, 0.001);
    }

    @Test
    public void productsCheckedOnTheAddScreenJoinThePriceTable() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        Product pen = product(db, "Caneta azul", 2.5);
        PriceTable table = table(db, "ATACADO SP", "P", 0);
        HomeLstTabPrecosAdicionarProdActivity screen = open(HomeLstTabPrecosAdicionarProdActivity.class, table.tableId);
        // The "all" button checks every product on the add screen.
        screen.findViewById(R.id.btn_todos).performClick();
        ScreenFixture.settle();
        ListView rows = screen.findViewById(R.id.lv);
        // Each row is drawn once before the save, as the list on screen would draw them.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) rows.getAdapter().getView(i, null, rows);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_salvar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // The table's percent is 0, so the item takes the product's sale price of 2.5 unchanged.
        assertEquals(2.5, db.findPriceTableItemByMaterial(table.tableId, pen.productId).price, 0.001);
    }

    @Test
    public void percentageUpdateSavesTheTablesNewPrices() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        Product pen = product(db, "Caneta azul", 2.5);
        PriceTable table = table(db, "ATACADO SP", "P", 0);
        PriceTableItem item = new PriceTableItem();
        item.priceTableId = table.tableId;
        item.changedAt = pen.productId;
        item.price = 20;
        // One item priced 20 is put in the table, and the update screen lists it as its first row.
        db.savePriceTableItem(item, db.getWritableDatabase());
        HomeAtualizacaoPrecosActivity screen = open(HomeAtualizacaoPrecosActivity.class, table.tableId);
        ListView rows = screen.findViewById(R.id.lvTabPrecoItens);
        assertEquals("Caneta azul", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_tabpreco_item_ds_mat)).getText().toString());
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_tab_item_atualizar_precos);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_dlg_input)).setText("10");
        // A 10 percent raise is entered and accepted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // The new prices are saved only after this button and its confirmation.
        screen.findViewById(R.id.btnOkMudarPreco).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenFixture.settle();
        // 20 plus 10 percent is 22.
        assertEquals(22, db.findPriceTableItemByMaterial(table.tableId, pen.productId).price, 0.001);
    }

    @Test
    public void priceLookupListsThePickedProductAndTotalsIt() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        product(db, "Caneta azul", 2.5);
        ListaPrecoActivity screen = ScreenFixture.open(ListaPrecoActivity.class);
        android.widget.AutoCompleteTextView search = screen.findViewById(R.id.txt_dlg_produto);
        CompanyTest.search((ArrayAdapter) search.getAdapter(), "caneta");
        // The item-click listener is given a plain ListView that wraps the search adapter, so that
        // position 0 resolves to the product found.
        ListView found = new ListView(screen);
        found.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(found, null, 0, 0);
        ((TextView) screen.findViewById(R.id.txt_dlg_qtde)).setText("4");
        // Quantity 4 of the 2.5 product is added.
        screen.findViewById(R.id.btnOk).performClick();
        ScreenFixture.settle();
        ListView rows = screen.findViewById(R.id.lvProdutos);
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString().startsWith("Caneta azul"));
        // The total is 4 × 2.5 = 10, formatted as currency.
        assertEquals(PdfShareUtils.formatCurrency(10), screen.totalView.getText().toString());
    }

    @Test
    public void productWithGradesReopenedShowsItsGridAndKeepsItWhenSavedAgain() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        License.getInstance().licenseType = "T";
        HomeGradesActivity grades = ScreenFixture.open(HomeGradesActivity.class);
        Shadows.shadowOf(grades).clickMenuItem(R.id.action_criar_grade);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_grade_ds_grade)).setText("TAMANHO");
        ListView items = dialog.findViewById(R.id.lvGradeItemCad);
        String[] sizes = {"P", "M", "GG"};
        // The three sizes P, M and GG go into the first three item rows before the grade is saved.
        for (int i = 0; i < sizes.length; i++) ((EditText) items.getAdapter().getView(i, null, items).findViewById(R.id.txt_desc)).setText(sizes[i]);
        dialog.findViewById(R.id.img_menu_salvar).performClick();
        ScreenFixture.settle();

        // First save: the editor's grade button opens the grade screen, whose picked grade comes back.
        Product shirt = product(db, "Camiseta", 30);
        HomeProdutoEdicaoActivity editor = editor(shirt.productId);
        editor.findViewById(R.id.btn_config_grade).performClick();
        // The grade screen is started from the intent the editor's grade button launched, so it
        // receives the editor's extras.
        HomeGradesProdutosActivity screen = Robolectric.buildActivity(HomeGradesProdutosActivity.class, Shadows.shadowOf(editor).getNextStartedActivity()).setup().get();
        ScreenFixture.settle();
        screen.findViewById(R.id.txt_entity_grade_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_salvar_grade_produto);
        // The grade screen's result is passed back to the editor by hand, as the activity result
        // it waits for.
        editor.onActivityResult(991, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        // The grade configuration the first save stored is kept so the later save can be compared
        // against it.
        String config = db.loadProduto(shirt.productId).ean;

        // Reopened, "Ver grade" lists the grade rows and the grade screen draws the saved grid.
        editor = editor(shirt.productId);
        editor.findViewById(R.id.btn_vis_grade).performClick();
        // "Ver grade" lists one row for each of the three sizes.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        editor.findViewById(R.id.btn_config_grade).performClick();
        screen = Robolectric.buildActivity(HomeGradesProdutosActivity.class, Shadows.shadowOf(editor).getNextStartedActivity()).setup().get();
        // The reopened grade screen draws the saved grid, so the grid table has child views.
        assertTrue(((android.view.ViewGroup) screen.findViewById(R.id.gridtable)).getChildCount() > 0);

        // Saved again with only a new price, it keeps its grade rows, config and com_grade.
        ((EditText) editor.findViewById(R.id.txt_prod_edicao_preco_venda)).setText("35");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        Product read = db.loadProduto(shirt.productId);
        assertEquals(35, read.salePrice, 0.001);
        assertEquals("S", read.status);
        // The second save keeps the configuration from the first save, the "S" status and the
        // three grade rows.
        assertEquals(config, read.ean);
        assertEquals(3, db.listProdutoGrades(shirt.productId).size());
    }

    /** The editor's cost calculator, asked for the cost of a 125.00 price with a 25% markup, saves a cost of 100.00: the markup is a percent of the cost, as the price is worked out from it. */
    @Test
    public void costCalculatorTakesTheMarkupAsAPercentOfTheCost() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        // The product starts with a price of 0, so the price typed in the editor is the only one
        // in use.
        Product pen = product(db, "Caneta", 0);
        HomeProdutoEdicaoActivity editor = editor(pen.productId);
        ((EditText) editor.findViewById(R.id.txt_prod_edicao_preco_venda)).setText("125");
        ((EditText) editor.findViewById(R.id.txt_prod_edicao_perc_lucro)).setText("25");
        editor.findViewById(R.id.btn_calc_custos).performClick();
        Dialog calculator = ShadowDialog.getLatestDialog();
        // The calculator is asked for the cost.
        calculator.findViewById(R.id.rb_custo).performClick();
        calculator.findViewById(R.id.confirmSubmitButton).performClick();
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        // The markup is taken as a percent of the cost: 100 × 1.25 = 125, so the cost is 100 and
        // not 125 × 0.75 = 93.75.
        assertEquals(100, db.loadProduto(pen.productId).costPrice, 0.001);
    }

    private static HomeProdutoEdicaoActivity editor(long productId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeProdutoEdicaoActivity.class).putExtra("idmaterial", productId);
        // The editor reads the product from "idmaterial" and is settled before it is returned, so
        // the product's fields are loaded before the test types into them.
        HomeProdutoEdicaoActivity editor = Robolectric.buildActivity(HomeProdutoEdicaoActivity.class, intent).setup().get();
        ScreenFixture.settle();
        return editor;
    }

    /** The document's product search registers a product: the form refused for its empty code stays open with what was typed, and saves once a code is given. */
    @Test
    public void productFormRefusedForAnEmptyCodeStaysOpenWithItsValues() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lannotro.vendas.drawer.DoctoActivity.class).putExtra("tipo", "PC");
        // The document screen's add-products button opens the product search. In that search,
        // btnAdd opens the register form.
        Robolectric.buildActivity(com.lannotro.vendas.drawer.DoctoActivity.class, intent).setup().get().findViewById(R.id.btnAddProdutosDoc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd).performClick();
        ScreenFixture.settle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = form.findViewById(R.id.edt_referencia), description = form.findViewById(R.id.edt_ds_mat);
        // The code is cleared so the first save meets an empty code.
        code.setText("");
        com.lannotro.registro.RegisterActivityTest.type(description, "Caneta azul");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refused save leaves the form open and keeps the description that was typed.
        assertTrue(form.isShowing());
        assertEquals("Caneta azul", description.getText().toString());
        com.lannotro.registro.RegisterActivityTest.type(code, "CAN1");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once a code is given, the form closes and exactly one product with that code and
        // description is stored.
        assertTrue(!form.isShowing());
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(), "select count(*) from produtos where referencia = 'CAN1' and ds_mat = 'Caneta azul'", null));
    }
}
