/*
 * Shows the items of one order. It reads idpedido and flag A from the intent extras, attaches a
 * SummaryAdapter configured by that flag to the list, and starts a SaleSummaryTask for that order
 * id. Up navigation finishes the screen, and back presses go through a registered
 * BackPressCallbacks.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.BackPressCallbacks;

import app.report.ActivityCallbackDispatcher;
import app.report.SaleSummaryTask;

import app.ui4.SummaryAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

public class ActivityVendaDetalhe extends VMAppCompatActivity {
    public SummaryAdapter itemsAdapter;
    /**
     * Stays false unless the intent carries extra A.
     */
    public boolean showDetails;
    public static final int NONE = 0;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.venda_det_activity);
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        final BackPressCallbacks backCallback = new BackPressCallbacks(this, 2);
        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Stays 0 when the extra is absent, and the summary task still runs with that id.
        long idpedido = 0L;
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idpedido")) {
                idpedido = extras.getLong("idpedido", 0L);
            }
            if (extras.containsKey("A")) {
                showDetails = extras.getBoolean("A", true);
            }
        }
        
        // The extras must be read before this line, because the adapter takes showDetails at
        // construction.
        itemsAdapter = new SummaryAdapter(this, 0, showDetails);
        itemsAdapter.listener = new ActivityCallbackDispatcher(this, 0);
        
        ((ListView)this.findViewById(R.id.lvPedidoItens)).setAdapter(itemsAdapter);
        new SaleSummaryTask(this, idpedido).execute(new Void[0]);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finish, super still handles the item and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
