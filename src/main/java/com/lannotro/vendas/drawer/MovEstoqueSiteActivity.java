/*
 * Shows stock movements that came from the site, narrowed by a row of filter chips and a search
 * box. onCreate builds the list adapter and the chips, then wires them. The product and date chips
 * go to MovEstoqueClickListener with one shared sheet callback. The entry, exit and clear chips go
 * to MovEstoqueFilterClickListener. Every change ends in reload(), which runs a MultiPurposeTask
 * over this activity. loadMovements first downloads from the site on a worker thread and then
 * calls reload() on the UI thread. chipFilter and filters name the same controller.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

import app.adapter.RowAdapter2;
import app.db.Product;
import app.report.FinishOnBackCallback;
import app.report.MovEstoqueClickListener;
import app.report.MovEstoqueFilterClickListener;
import app.report.MultiListener;
import app.report.MultiPurposeTask;
import app.sync.ChipFilterController;
import app.sync.StockSync;
import app.ui2.FilterChipItem;
import app.ui2.PdfShareUtils;

import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * The stock movements downloaded from the site (movestoque rows with a site id). Choosing a
 * product or a period downloads its movements first; the chips also filter by entries and exits.
 * With no filter the current month is shown.
 */
public class MovEstoqueSiteActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public static final int REQUEST_CODE = 0;
    public static int requestCode = 0;
    public static final int defaultValue = 0;

    /**
     * Each key is also the id that findChip uses in onCreate to find the chip again, so renaming
     * one here means changing its lookups too.
     */
    public final String productFilterKey = "idmaterial";
    public final String dateFilterKey = "dt_mov";

    public RowAdapter2 adapter;
    public ListView listView;
    /**
     * The chip filters: the sheets add chips through chipFilter, the entry and exit buttons through
     * filters, and the loader reads chipFilter.
     */
    public ChipFilterController chipFilter;
    /**
     * Assigned the same object as chipFilter in onCreate, so chips added or cleared through either
     * name change one controller.
     */
    public ChipFilterController filters;
    /**
     * The last product selection and period, handed to the filter sheets.
     */
    public Object productFilter;
    public Object dateFilter;
    /**
     * True only when the submitted text has a non-blank character. queryText keeps the text
     * untrimmed.
     */
    public boolean hasQuery;
    public String queryText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mov_estoque_site_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setSubtitle(getString(R.string.site2));
        }
        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 28));

        adapter = new RowAdapter2(this, 12, (byte) 0);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);

        chipFilter = new ChipFilterController();
        // The controller is bound to the layout's ChipGroup and initialised before any chip is
        // added. build() runs after all five chips, and every findChip lookup below comes after
        // build().
        filters = chipFilter;
        chipFilter.bindGroup((ChipGroup) findViewById(R.id.chipGroup));
        chipFilter.initialize();
        chipFilter.refresh();
        // addFirst puts the Clear chip ahead of the four filter chips.
        chipFilter.addFirst(new FilterChipItem("CLEAR", getString(R.string.limpar)));
        chipFilter.add(new FilterChipItem(productFilterKey, getString(R.string.produto)));
        chipFilter.add(new FilterChipItem(dateFilterKey, getString(R.string.res_data_movimento)));
        chipFilter.add(new FilterChipItem("ENTRADAS", getString(R.string.entradas)));
        chipFilter.add(new FilterChipItem("SAIDAS", getString(R.string.saidas)));
        chipFilter.build();
        // One callback serves both sheets. The last constructor argument tells the product chip
        // (0) from the date chip (1).
        MultiListener sheetCallback = new MultiListener(this, 12);
        chipFilter.findChip(productFilterKey).chip.setOnClickListener(new MovEstoqueClickListener(this, this, sheetCallback, 0));
        chipFilter.findChip(dateFilterKey).chip.setOnClickListener(new MovEstoqueClickListener(this, this, sheetCallback, 1));
        // The three remaining chips share one listener class, told apart by 0 for entries, 1 for
        // exits and 2 for clear.
        chipFilter.findChip("ENTRADAS").chip.setOnClickListener(new MovEstoqueFilterClickListener(this, 0));
        chipFilter.findChip("SAIDAS").chip.setOnClickListener(new MovEstoqueFilterClickListener(this, 1));
        chipFilter.findChip("CLEAR").chip.setOnClickListener(new MovEstoqueFilterClickListener(this, 2));

        // This first load runs with no chip selected and no query.
        reload();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_movestoque, menu);
        MenuItem search = menu.findItem(R.id.search);
        // The guard skips wiring when the inflated menu has no search item.
        if (search != null) {
            ((SearchView) search.getActionView()).setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing does nothing; the list is filtered only when the text is submitted.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        queryText = text;
        // For example, "  " gives hasQuery false while queryText keeps the two spaces, and " abc"
        // gives true.
        hasQuery = !text.trim().isEmpty();
        reload();
        // Returning false leaves the SearchView's own default submit handling in place.
        return false;
    }

    /**
     * Reads the downloaded movements that match the filters, in the background.
     */
    public final void reload() {
        // Each call starts a new task, and nothing here cancels one that is still running.
        new MultiPurposeTask(this).execute(new Void[0]);
    }

    /**
     * Downloads from the site the movements of one product (when given) or of a period
     * (yyyy-MM-dd, both ends included), then reloads the list.
     */
    public final void loadMovements(final Product product, final String start, final String end) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new StockSync is made for every download, so no settings carry over from
                    // an earlier call.
                    StockSync sync = new StockSync();
                    sync.lastMovementCount = 1;
                    // A product takes precedence: when one is given, only its webId is set and
                    // start and end are ignored.
                    if (product != null) {
                        sync.materialId = product.webId;
                    } else {
                        sync.since = start;
                        sync.until = end;
                    }
                    sync.syncPages(1);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of failing.
                    final String message = String.valueOf(e.getMessage());
                    // The error message is posted to the UI thread because this code runs on the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PdfShareUtils.showMessage(MovEstoqueSiteActivity.this, message);
                        }
                    });
                }
                // Placed after the try/catch, so the list reloads from local data both after a
                // successful download and after a caught exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        }).start();
    }

    public final void loadMovimentos(Product product, String start, String end) {
        // Passes the same arguments straight to loadMovements.
        loadMovements(product, start, end);
    }

    /**
     * Drops every chip filter and shows the current month again.
     */
    public final void resetFilters() {
        // The chips are cleared before the reload, so the loader reads an empty filter set.
        chipFilter.clear();
        reload();
    }
}
