/*
 * Shows the current user's non-cancelled sales orders so the user can pick orders and send them
 * online. A CursorLoader fills the OrderCursorAdapter, which records picks in its selection map.
 * The adapter and this activity share the BalanceObservable syncQueue, and through it the activity
 * updates the count of selected orders. The start action collects the picked items and asks for
 * confirmation before passing them to BloquearListener. A local "UPDATE_JOB" broadcast receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ScreenBroadcastReceiver;
import androidx.appcompat.widget.ListChangeObserver;

import app.adapter.OrderCursorAdapter;

import app.broadcast.LocalBroadcast;

import app.report.BalanceObservable;
import app.report.BloquearListener;
import app.report.MultiListener;

import app.sync2.SalesUris;

import app.ui2.PdfShareUtils;

import app.ui3.PinOrTextInputDialog;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.SettingsCache;

import app.sync.SellerSyncItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class HomeLstTransmitirOnlineV2 extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, Observer {

    public OrderCursorAdapter syncAdapter;
    /**
     * Shared with the adapter. Its notifications reach update(), which redraws the selected-count
     * text.
     */
    public final BalanceObservable syncQueue = new BalanceObservable(3);
    /**
     * Caps how many not-yet-transmitted orders "select all" gathers. The hidden menu item edits
     * it.
     */
    public int maxItemsToSend = 10;
    public ListView listView;
    public TextView infoText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_transmitir_v2);
        // Registered before the adapter is built, so the first notification already reaches this
        // activity.
        syncQueue.addObserver(this);
        infoText = (TextView) findViewById(R.id.txt_info);
        syncAdapter = new OrderCursorAdapter(this, syncQueue);

        LocalBroadcast bm = LocalBroadcast.getInstance(VMApp.context.getApplicationContext());
        // The same application-context instance must be used in onDestroy to unregister this
        // receiver.
        bm.registerReceiver(jobBroadcastReceiver, new IntentFilter("UPDATE_JOB"));

        syncAdapter.registerDataSetObserver(new ListChangeObserver(this, 2));
        listView = (ListView) findViewById(R.id.lvSincronizar);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(syncAdapter);
        // Loader id 6. The rows arrive in onLoadFinished, not here.
        getLoaderManager().initLoader(6, null, this);
        syncQueue.notifyObservers();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches an activity that is being
        // torn down.
        LocalBroadcast.getInstance(VMApp.context.getApplicationContext()).unregisterReceiver(jobBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_lst_sincronizar, menu);
        // Inflated with the menu but hidden, so the item that sets the maximum is not offered in
        // this menu.
        menu.findItem(R.id.action_max_itens_transm).setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == R.id.action_iniciar_sincronizar) {
            ArrayList<SellerSyncItem> selected = new ArrayList<>();
            // Scans every entry in the adapter's selection map, in insertion order, and keeps only
            // those flagged as selected.
            for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) syncAdapter.selectionMap).entrySet()) {
                if (((SellerSyncItem) entry.getValue()).selected) {
                    selected.add((SellerSyncItem) entry.getValue());
                }
            }
            if (selected.size() == 0) {
                PdfShareUtils.showMessage(this, getString(R.string.nenhum_pedido_selecionado));
                // Returns false with nothing to send and opens no confirmation dialog.
                return false;
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.transmitir)
                    .setMessage(VMApp.getPluralString(R.plurals.confirma_a_transmissao_de_n_pedidos, selected.size(), selected.size()))
                    .setPositiveButton(getString(android.R.string.ok), new BloquearListener(5, this, selected))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

        } else if (i == R.id.action_max_itens_transm) {
            new PinOrTextInputDialog(this, getString(R.string.m_ximo_de_itens_a_transmitir), String.valueOf(maxItemsToSend), new MultiListener(this, 15)).builder.show();
        } else if (i == R.id.action_selecionar_todos_transmitir) {
            OrderCursorAdapter adapter = syncAdapter;
            ArrayList<SellerSyncItem> pending = getAllPendingItemsList();
            for (SellerSyncItem syncItem : pending) {
                LinkedHashMap items = (LinkedHashMap) adapter.selectionMap;
                // Orders not yet in the selection map are added under their order id. Orders
                // already there are reused and marked selected.
                if (!items.containsKey(syncItem.order.id)) {
                    items.put(syncItem.order.id, syncItem);
                }
                ((SellerSyncItem) items.get(syncItem.order.id)).selected = true;
            }
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A missing setting reads as 0, which sorts by order date, newest first.
        int ordem = SettingsCache.getIntOrZero("ordenacao_vendas");
        // 0 sorts by order date, 1 by delivery date, 2 by the order number as an integer, all
        // descending. 3 sorts by company name, then order date. Any other value sorts by idpedido
        // ascending.
        String other = ordem == 0 ? "strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido desc" : ordem == 1
                ? "strftime('%Y-%m-%d', ped.dt_entrega) desc, ped.idpedido desc" : ordem == 2
                ? "cast(ped.nro_pedido as int) desc" : ordem == 3
                ? "e.nome, strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido desc" : "ped.idpedido";
        return new CursorLoader(this, SalesUris.pedidosEmpresasUri,
                new String[]{"ped.*", "ped.idpedido as _id", "e.nome", "e.nome_fantasia", "e.nome_busca"},
                "ped.idusuario=? and status_ped <> 'CA'",
                new String[]{ String.valueOf(CompanyProfile.current().userId) },
                other
        );
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swapping the cursor refreshes the list. The adapter's data-set observer from onCreate is
        // notified as well.
        syncAdapter.swapCursor(data);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer points at data the loader has released.
        syncAdapter.swapCursor(null);
    }

    ArrayList<SellerSyncItem> getAllPendingItemsList() {
        ArrayList<SellerSyncItem> itensSincronizar = new ArrayList<>();
        int itemCount = 0;

        Cursor cursor = syncAdapter.getCursor();
        // An empty or missing cursor yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long idPedido = cursor.getLong(0);
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                // Each row loads its full order by the id read from column 0, so one call can load
                // up to the whole cursor.
                SalesOrder order = db.loadOrder(idPedido, null);

                SellerSyncItem syncItem = new SellerSyncItem(order);
                // Orders already transmitted online are skipped and do not count toward the limit.
                if (!order.isWebTransmitted()) {
                    itensSincronizar.add(syncItem);
                    itemCount++;
                }
            } while (cursor.moveToNext() && itemCount < maxItemsToSend);
        }

        ArrayList<SellerSyncItem> itensSincronizar2 = new ArrayList<>();
        for (int index = 0; index < itensSincronizar.size(); index++) {
            if (index <= maxItemsToSend)
                itensSincronizar2.add(itensSincronizar.get(index));
        }

        return itensSincronizar2;
    }

    public final ScreenBroadcastReceiver jobBroadcastReceiver = new ScreenBroadcastReceiver(this, 10);

    @Override
    public final void update(Observable o, Object arg) {
        // The selected count is read twice: for the plural form and for the number shown.
        infoText.setText(VMApp.getPluralString(R.plurals.itens_transmitir, syncAdapter.countSelected(), syncAdapter.countSelected()));
    }
}
