/*
 * Builds a standalone AVE or AVS document, held in `document`, for the user to edit and then save.
 * The user picks a product from the autocomplete field and types a quantity, then `addItem`
 * appends a `DocumentItem` and `refreshTotals` redraws the item count and volume sum. Fields
 * shared across methods track state: `unsaved` makes back navigation ask for confirmation, and
 * `transmitted` shows the read-only label and blocks saving. `saveDocument` writes the document
 * and its items in one SQLite transaction, removes stored items the user dropped, queues a
 * transmission job and finishes with `RESULT_OK`.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.engine.DispatchTask;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.Product;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.db.TransmissionJob;
import app.finan.handlers.AccountGroups;
import app.report.DialogClickListener3;
import app.report.EditorActionHandler;
import app.report.ItemClickHandler;
import app.ui.CompanyListAdapter;
import app.ui2.MultiTypeAdapter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.DlgTextView;

import app.view.ViewCache;

import app.url.OrderCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctoAvulsoActivity extends VMAppCompatActivity {

    /**
     * Autocomplete field for the product; suggestions come from a `CompanyListAdapter` and picks
     * are handled by `ItemClickHandler`.
     */
    public DlgTextView productInput;
    public TextView quantityInput;

    public TextView itemCountText;
    public TextView volumesText;
    public TextView readOnlyText;

    public ListView listView;

    /**
     * Document under edit; a `docId` of 0 makes `saveDocument` treat it as new and queue a "CAD"
     * job instead of "UPD".
     */
    public SalesDocument document = null;

    /**
     * Set by `addItem`; while true, `onBackPressed` asks whether to save instead of leaving at
     * once.
     */
    public boolean unsaved = false;
    /**
     * When true, `refreshTotals` shows the read-only label and `saveDocument` refuses to run.
     */
    public boolean transmitted = false;
    public MultiTypeAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docto_avulso_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = findViewById(R.id.lv);

        TextView entradaSaidaView = findViewById(R.id.txt_es_entrada_saida);

        View saveButton = findViewById(R.id.btn_ok);

        document = new SalesDocument();
        Bundle args = getIntent().getExtras();
        // Without extras the method returns here, so no view is looked up, no listener is attached
        // and the background task never starts.
        if (args == null) return;
        // An existing document is identified by its id alone; otherwise a new one gets the type
        // from the extras and the current profile's user.
        if (args.containsKey("iddocto")) {
            document.docId = args.getLong("iddocto", 0);
        }
        else {
            document.type = args.getString("tipo");
            document.userId = CompanyProfile.current().userId;
            // The warning does not stop setup, so the screen still opens with any other type.
            if (! "AVE".equals(document.type) && ! "AVS".equals(document.type)) {
                PdfShareUtils.showMessage(this, "Docto debe ser do tipo AVE ou AVS");
            }
        }
        // Runs for both branches, so a loaded document also takes its type from the "tipo" extra.
        document.type = args.getString("tipo");

        int bkColor = PdfShareUtils.getColor2(R.color.activity_back_color);

        // status bar colors
        Window window = getWindow();
        // Lets the window paint the status bar background so `setStatusBarColor` below takes
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(bkColor);

        toolbar.setBackgroundColor(PdfShareUtils.getColor2(R.color.activity_back_color));
        ImageView icon = findViewById(R.id.img_tipo_docto);
        icon.setImageResource(document.getIconResource());

        ViewCache.setFastScroll(listView, true);
        productInput = findViewById(R.id.txt_es_estoque_dlg_produto);
        // Suggestions appear after a single typed character.
        productInput.setThreshold(1);
        CompanyListAdapter listAdapter =new CompanyListAdapter(this, 3, false);
        productInput.setAdapter(listAdapter);
        productInput.setOnItemClickListener(new ItemClickHandler( this,3));

        saveButton.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(this, 4));

        readOnlyText = findViewById(R.id.txt_so_leitura);

        itemCountText = findViewById(R.id.txt_es_estoque_qtde_itens);
        volumesText = findViewById(R.id.txt_es_estoque_volumes);

        quantityInput = findViewById(R.id.txt_es_estoque_qtde);
        quantityInput.setOnEditorActionListener(new EditorActionHandler(this, 0));

        // Background work is started last, after every view field it could touch has been
        // assigned.
        new Thread(new DispatchTask(this, 17)).start();
    }



    @Override
    public final void onBackPressed() {
        // With nothing added since opening, back leaves without any prompt.
        if (! unsaved) {
            super.onBackPressed();
            return;
        }

        // Yes and No go to `DialogClickListener3` with modes 0 and 2; the neutral Cancel has no
        // listener, so it only closes the dialog and the user stays on the screen.
        new AlertDialog.Builder(this)
                .setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas))
                .setCancelable(false)
                .setPositiveButton(VMApp.currentApp.getString(R.string.sim),
                        new DialogClickListener3(this,0))
                .setNegativeButton(VMApp.currentApp.getString(R.string.nao),
                        new DialogClickListener3(this,2))
                .setNeutralButton(android.R.string.cancel, null ).show();
    }

    /**
     *  Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public final boolean onCreateOptionsMenu ( Menu menu ) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate ( R.menu.menu_docto_avulso, menu);
        return true;
    }

    /**
     * Handle action bar item clicks here.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save menu item also asks for confirmation first, then hands off to
        // `DialogClickListener3` mode 1.
        if (id == R.id.action_salvar_lista_prod) {
            new AlertDialog.Builder(this)
                    .setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas))
                    .setCancelable(false)
                    .setPositiveButton(VMApp.currentApp.getString(R.string.sim),
                            new DialogClickListener3(this,1))
                    .setNegativeButton(android.R.string.cancel, null )
                    .show();
        }

        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }


    /**
     * Appends one item built from the `Product` stored as the quantity field's tag, and returns
     * false with an error shown on the offending field. A missing product or an unparseable
     * quantity causes that failure: "2.5" parses to 2.5, while "2,5" or an empty field throws and
     * is rejected.
     */
    public final boolean addItem() {
        Product product = (Product) quantityInput.getTag();
        if (product == null) {
            productInput.setError(getString(R.string.produto_invalido));
            productInput.requestFocus();
            return false;
        }
        final DocumentItem item = new DocumentItem();

        try {
            item.quantity = Double.parseDouble(quantityInput.getText().toString());
        }
        catch (Exception ex) {
            quantityInput.setError(getString(R.string.qtde_invalida));
            quantityInput.requestFocus();
            return false;
        }

        item.materialId = product.productId;
        item.label = product.description;
        item.description = product.reference;
        item.timestamp = product.updatedAt;
        // The item gets its own `SaleDraft` filled from the product, not a reference to the
        // product itself.
        item.batchInfo = new SaleDraft();
        item.batchInfo.copyFrom(product);

        unsaved = true;
        document.items.add(item);
        refreshTotals();
        // Clearing the tag forces a new product pick before the next add, so the same product
        // cannot be re-added by accident.
        quantityInput.setTag(null);
        quantityInput.setText("");
        productInput.setText("");
        productInput.requestFocus();
        return true;
    }

    /**
     * View-argument overload so a layout click can trigger the same back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    /**
     * The item count comes from the adapter's list size, while the volume total sums `quantity`
     * over `document.items`. For example, quantities 2 and 1.5 give 3.5, formatted with at most
     * two decimals by the pattern "#,##0.##".
     */
    public final void refreshTotals() {
        int visibility = transmitted ? View.VISIBLE : View.GONE;
        readOnlyText.setVisibility(visibility);

        itemCountText.setText(String.valueOf(((List<?>) adapter.items).size()));
        double totalVolumes = 0;
        for (DocumentItem item : document.items) {
            totalVolumes += item.quantity;
        }
        volumesText.setText(PdfShareUtils.formatWithPattern("#,##0.##", totalVolumes));

        adapter.notifyDataSetChanged();
    }


    /**
     * Save document
     *
     */
    public final void saveDocument() {

        // An operation id of 0 means none was chosen, so the save stops before the database is
        // opened.
        if (document.operationId == 0) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.documento_sem_operacao_definida_processo_cancelado));
            return;
        }

        if (transmitted) {
            PdfShareUtils.showMessage(this, getString(R.string.documento_j_foi_transmitido_processo_cancelado));
            return;
        }

        DatabaseHelper dbdata = DatabaseHelper.getInstance(getApplicationContext());
        SQLiteDatabase database =  dbdata.getWritableDatabase();

        // All writes share one transaction; if anything throws, `setTransactionSuccessful` is
        // never reached and `endTransaction` in `finally` rolls everything back.
        try {
            database.beginTransaction();
            // Captured before `saveDocument`, so the job type below reflects whether the document
            // was new on entry.
            boolean isNew = document.docId == 0;
            dbdata.saveDocument(document);

            OrderCalculator calculator = new OrderCalculator(1);

            // Operation direction 1 sets the calculator's port to 1; any other direction sets it
            // to -1.
            if (document.operation.getDirection() == 1 ) {
                calculator.port = 1;
            }
            else {
                calculator.port = -1;
            }

            List<DocumentItem> newItens = document.items;
            // Stored items are read after the document is saved, using the `docId` it now holds.
            ArrayList<DocumentItem> oldItens = dbdata.listDoctoItens(document.docId);
            calculator.loadFromRecord(dbdata, newItens, oldItens, document);
            calculator.computeMovements();

            // Publishing only happens for operations whose `appliesExtra` is true; otherwise the
            // computed movements are not published.
            if (document.operation.appliesExtra())
                calculator.publish();

            // Stored items whose `itemId` is no longer in the edited list are deleted. For
            // example, stored ids 5, 6, 7 against edited ids 5, 7 delete only 6.
            Map<Long, DocumentItem> hashMap = new HashMap<>();
            for (DocumentItem item : newItens) {
                hashMap.put(item.itemId, item);
            }

            for (DocumentItem item : oldItens) {
                if (! hashMap.containsKey(item.itemId))
                    dbdata.deleteDocumentItem(item.itemId);
            }

            // Every current item is linked to the saved document id before being written, which
            // covers items added in this session.
            for (DocumentItem item : document.items) {
                item.documentId = document.docId;
                dbdata.saveDocItem(item);
            }

            // The job is created inside the same transaction, so it is kept or rolled back
            // together with the data.
            TransmissionJob.createDocumentJob(database, document, isNew ? "CAD" : "UPD");
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            // On failure the error text is appended to the message and the activity stays open;
            // `finally` still ends the transaction without committing.
            PdfShareUtils.showMessage(this, getString(R.string.erro_ao_salvar) + ex.getMessage());
            return;
        } finally {
            database.endTransaction();
        }

        // Reached only after a commit, so the caller sees `RESULT_OK` only when the save
        // succeeded.
        setResult(Activity.RESULT_OK, new Intent());
        AccountGroups.reloadDefaultGroup();
        finish();
    }


}
