/*
 * Drives the product list from a CursorLoader whose WHERE clause is built on each reload from the
 * user id, either the search text or the active filter chips, and the active flag. Sorting comes
 * from two preferences written by the sort dialog. Text changes are debounced through
 * ActionCountDownTimer, while a submit sets query and reloads at once. onCreate builds the filter
 * chips in a fixed order before any chip is looked up. onActivityResult stores scanned barcodes
 * (request 103), queues the editor's sync job (request 102) and reloads in every case. reloadData
 * and reloadProducts are aliases of reloadList.
 */
package com.lannotro.vendas.drawer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.SiteAccess;
import app.home.HomeMenu;
import app.loader.LoaderManager2;
import app.report.ActionCountDownTimer;
import app.report.FilterActionClickListener;
import app.report.FinishOnBackCallback;
import app.report.FormValues;
import app.report.ListItemClickListener2;
import app.report.MultiChoiceActionListener;
import app.report.ProductDeleteTask;
import app.report.ProductFilterListener;
import app.report.ProductListHandler;
import app.report.SortClickListener;
import app.report.SyncJobList;
import app.sync.ChipFilterController;
import app.sync2.SalesUris;
import app.ui.ProdutoCursorAdapter;
import app.ui2.FilterChipItem;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product list of the current user: search, filter chips (products, brands, categories,
 * stock, inactive, not transmitted), sorting, multiple selection, and per-row actions (edit,
 * images, barcode scan, activate, delete, stock change).
 */
public class HomeLstProdutosActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks {

    public static final int DEFAULT_CODE = 0;
    public static final int defaultValue = 0;

    /**
     * The sort columns offered by the ordering dialog, in its order; "#prod_ordem" holds the index
     * and "#prod_direcao" 0 for ascending, 1 for descending.
     */
    public static final String[] SORT_COLUMNS = {"ds_mat_busca", "referencia", "estoque_real", "preco_venda"};

    /**
     * Receives each loaded cursor; rows get their other collaborators through the fields set in
     * onCreate.
     */
    public ProdutoCursorAdapter adapter;
    public ListView listView;
    public ActionMode actionMode;
    /**
     * The chip filters. The filter sheets set them as filterController, the stock, inactive and web
     * chips as filters, and the filter menu checks productFilter.
     */
    public ChipFilterController filters;
    public ChipFilterController filterController;
    public ChipFilterController productFilter;
    /**
     * While empty, the chip clauses filter the list; once non-empty, the search replaces the chip
     * conditions.
     */
    public String query = "";
    /**
     * The text that the rows highlight, copied from query on each load.
     */
    public String searchText = "";
    /**
     * The countdown pending for the latest text change; it is replaced on each change.
     */
    public ActionCountDownTimer searchTimer;
    /**
     * Chooses between the "S" and "N" values bound to the ativo condition in onCreateLoader.
     */
    public boolean showInactive;
    /**
     * Set by the background check before the delete confirmation is offered.
     */
    public boolean deletable;
    /**
     * The screen that a finished delete closes.
     */
    public Activity ownerActivity;
    public final String[] scanPermissions = {Manifest.permission.CAMERA};
    public final String[] requiredPermissions = {Manifest.permission.CAMERA};
    /**
     * The product whose barcode the scan started from a row belongs to.
     */
    public long scanProductId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_produtos_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Back presses go to FinishOnBackCallback code 11 instead of the default handling.
        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 11));
        ownerActivity = this;

        // One handler serves as both the adapter's host and listener and is also passed to the
        // filter-sheet chip listeners.
        ProductListHandler handler = new ProductListHandler(this);
        adapter = new ProdutoCursorAdapter(this);
        adapter.host = handler;
        adapter.listener = handler;
        adapter.activity = this;
        adapter.database = DatabaseHelper.getDefaultInstance();
        adapter.productCache = new HashMap();
        adapter.decimals = CompanyProfile.current().mode;
        // Cost data is shown only when PERM_VISUALIZAR_LUCRO is granted.
        adapter.showCost = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this, 7));
        // Multiple-modal mode lets a long press start the selection action mode that
        // MultiChoiceActionListener code 3 handles.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceActionListener(this, 3));

        filters = new ChipFilterController();
        // All three fields point to one controller, so a chip changed through any of them is what
        // onCreateLoader reads from filters.chipMap.
        filterController = filters;
        productFilter = filters;
        // Bind, initialize and refresh, then add the chips, then build; findChip works only after
        // build.
        filters.bindGroup((ChipGroup) findViewById(R.id.chipGroup));
        filters.initialize();
        filters.refresh();
        filters.add(new FilterChipItem("idmaterial", getString(R.string.produtos)));
        filters.add(new FilterChipItem("idmarca", getString(R.string.marcas)));
        filters.add(new FilterChipItem("idcategoria", getString(R.string.categorias)));
        filters.add(new FilterChipItem("estoque_real", getString(R.string.qtde_de_estoque)));
        filters.add(new FilterChipItem("ativo", getString(R.string.exibir_inativos)));
        filters.add(new FilterChipItem("msg_transmitido_web", getString(R.string.transmitir), false));
        filters.build();
        // Each key passed to findChip must match one given to add above; the first three open
        // sheets through the handler and the last three toggle via ProductFilterListener codes 0
        // to 2.
        filters.findChip("idmaterial").chip.setOnClickListener(new FilterActionClickListener(this, handler, 10));
        filters.findChip("idmarca").chip.setOnClickListener(new FilterActionClickListener(this, handler, 11));
        filters.findChip("idcategoria").chip.setOnClickListener(new FilterActionClickListener(this, handler, 12));
        filters.findChip("estoque_real").chip.setOnClickListener(new ProductFilterListener(this, 0));
        filters.findChip("ativo").chip.setOnClickListener(new ProductFilterListener(this, 1));
        filters.findChip("msg_transmitido_web").chip.setOnClickListener(new ProductFilterListener(this, 2));

        // First load, after the chips exist so their clauses are available.
        reloadList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_produtos, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getString(R.string.produto_ou_codigo));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_add) {
            if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_PRODUTOS")) {
                // Request code 102 is the one onActivityResult treats as the editor's return.
                startActivityForResult(new Intent(getApplicationContext(), HomeProdutoEdicaoActivity.class), 102);
            }
            return true;
        }
        if (id == R.id.action_ordenar) {
            // The labels follow SORT_COLUMNS: index 0 descricao to ds_mat_busca, 1 codigo to
            // referencia, 2 stock to estoque_real, 3 preco to preco_venda.
            String[] options = {getString(R.string.descricao), getString(R.string.codigo), getString(R.string.qtde_de_estoque), getString(R.string.preco)};
            // The stored column and direction preselect the dialog.
            HomeMenu menu = new HomeMenu(this, options,
                    PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem"),
                    PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao"));
            ((AlertDialog.Builder) menu.extra).setTitle(getString(R.string.ordenacao));
            menu.primary = new SortClickListener(this, 3);
            menu.showMultiChoiceDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data is saved; a cancelled scan falls through to the reload.
        if (requestCode == 103 && resultCode == RESULT_OK && data != null) {
            saveScannedBarcode(data.getStringExtra(com.google.zxing.client.android.Intents.Scan.RESULT));
        }
        // The editor returns its product's sync job as "_id"; it is queued for the site.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            SyncJobList jobs = SyncJobList.createJobList();
            // A missing "_id" extra yields 0.
            jobs.addId(data.getLongExtra("_id", 0));
            jobs.enqueueIfPending();
        }
        // Runs for any request or result code.
        reloadList();
    }

    /**
     * Stores a barcode read from a row's scan on that row's product, unless another product
     * already uses it.
     */
    public final void saveScannedBarcode(String barcode) {
        // TextUtils.isEmpty also covers null, so an absent scan result stores nothing.
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        // The lookup gets scanProductId along with the barcode; a non-null result blocks the save
        // and names that product.
        Product existing = db.findMaterialByBarcode(scanProductId, barcode);
        if (existing != null) {
            PdfShareUtils.showMessage(this, String.format(getString(R.string.codigo_de_barra_ja_utilizando_em_outro_produto_s_s),
                    existing.reference, existing.description));
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cod_barras", barcode);
        // The barcode is written straight to the produtos row of scanProductId and then marked for
        // sync.
        db.getWritableDatabase().update("produtos", values, "idmaterial = ?", new String[]{String.valueOf(scanProductId)});
        SalesUris.syncProdutos(scanProductId);
        Toast.makeText(this, getString(R.string.codigo_de_barras_lido_com_sucesso), Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Each change cancels the pending countdown, so only the latest text reloads the list.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // The timer carries newText, so when it fires it acts on that text and not on the field's
        // later contents.
        searchTimer = new ActionCountDownTimer(10, this, newText);
        searchTimer.start();
        // Returning false leaves SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        query = text;
        reloadList();
        return false;
    }

    /**
     * Deletes (or, with inativar, inactivates) the given products in the background.
     */
    public final void removeProducts(List products, boolean inativar) {
        // The raw list is cast to List<Product>; the task also gets this activity for the work it
        // runs after the delete.
        new ProductDeleteTask(this, this, (List<Product>) products, inativar).execute(new Void[0]);
    }

    public final void reloadList() {
        // Restarting loader 0 reruns onCreateLoader, so the current query, chips, showInactive and
        // sort are read afresh.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    public final void reloadData() {
        reloadList();
    }

    public final void reloadProducts() {
        reloadList();
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        // Clauses and arguments are appended in step so each "?" lines up with its parameter.
        ArrayList<String> where = new ArrayList<>();
        ArrayList<String> parameters = new ArrayList<>();
        where.add("idusuario = ?");
        parameters.add(String.valueOf(CompanyProfile.current().userId));
        // Keeps the highlighted text equal to the text that built this query.
        searchText = query;
        if (TextUtils.isEmpty(query)) {
            // Chips whose clause is empty add no condition.
            for (Map.Entry<String, FormValues> entry : filters.chipMap.entrySet()) {
                // secondValue holds a chip's SQL clause; chips with an empty clause add nothing.
                if (!entry.getValue().secondValue.isEmpty()) {
                    where.add(entry.getValue().secondValue);
                }
            }
        } else {
            // Spaces match anything, so "cabo usb" finds "cabo de usb".
            String term = "%" + query.replace(" ", "%") + "%";
            where.add("(referencia like ? or ds_mat like ? or ds_mat_busca like ? or cod_barras like ?)");
            // The same term is bound once for each of the four like placeholders.
            for (int i = 0; i < 4; i++) {
                parameters.add(term);
            }
        }
        // A null ativo counts as active; the inactive chip lists only inactive products.
        where.add("ifnull(ativo, 'S') = ?");
        parameters.add(showInactive ? "N" : "S");

        int column = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem");
        // An out-of-range index such as -1 falls back to column 0; for example index 3 with
        // direction 1 gives "preco_venda desc", and any other direction sorts ascending.
        String order = SORT_COLUMNS[column >= 0 && column < SORT_COLUMNS.length ? column : 0]
                + (PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao") == 1 ? " desc" : "");
        // The cursor carries only the product id, once as-is and once as the _id that
        // CursorAdapter needs.
        return new CursorLoader(this, SalesUris.produtosUri, new String[]{"idmaterial", "idmaterial as _id"},
                TextUtils.join(" and ", where), parameters.toArray(new String[0]), order);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // Toggles the empty-list text by row count.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }
}
