/*
 * Shows a list of pending stock movements. onCreate sets the layout and attaches the adapter to
 * the list view, then starts LoadStockTask. The task fills its own list from the database off the
 * UI thread, and onPostExecute replaces the adapter's contents with that list.
 */
package com.lannotro.vendas.drawer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import adapters.StockAdapter2;

import app.db.DatabaseHelper;
import app.db.Selection;

import app.util.AppUtils;

import com.lannotro.vendas.R;

import java.util.ArrayList;

public class HomeLstConsolidarEstoqueFragment extends AppCompatActivity {
    public StockAdapter2 stockAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_consolidar_estoque_activity);
        // The adapter must exist before the task starts, because onPostExecute fills this field.
        this.stockAdapter = new StockAdapter2(this);
        ((ListView) this.findViewById(R.id.lvEstoque)).setAdapter(this.stockAdapter);
        new HomeLstConsolidarEstoqueFragment.LoadStockTask(this).execute(new Void[0]);
    }


    /**
     * Non-static so it can reach the activity's adapter and application context.
     */
    public final class LoadStockTask extends AsyncTask<Void, Void, Void> {

        public final ArrayList<Selection> items = new ArrayList();
        public Context context;

        public LoadStockTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        public Void doInBackground(Void[] params) {
            DatabaseHelper base = DatabaseHelper.getInstance(HomeLstConsolidarEstoqueFragment.this.getApplicationContext());
            // The query is keyed by the stored last-transmit id. This list is only read after
            // doInBackground returns.
            this.items.addAll(base.listPendingStockMovements(AppUtils.getLastTransmitId(this.context)));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            if (this.context != null) {
                // Clearing before addAll replaces the rows instead of appending to them.
                HomeLstConsolidarEstoqueFragment.this.stockAdapter.clear();
                HomeLstConsolidarEstoqueFragment.this.stockAdapter.addAll(this.items);
                HomeLstConsolidarEstoqueFragment.this.stockAdapter.notifyDataSetInvalidated();
            }
        }
    }



}
