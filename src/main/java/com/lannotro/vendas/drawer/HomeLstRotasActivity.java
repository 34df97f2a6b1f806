/*
 * Lists the user's routes, lets the user reorder them in a dialog and lets the user create a new
 * route. reloadRoutes fills the list by running a ProductEditTask on a new thread; it runs on
 * create and again after any activity result. Both dialogs pass what the user did to handlers
 * built with this activity.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ListItemClickHandlers;

import app.report.FinishOnBackCallback;
import app.report.MultiListener;
import app.report.ProductEditTask;
import app.report.ListItemClickListener2;
import app.report.DialogClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.sales.callback.DispatchCallback;

import app.ui.RowAdapter2;

import app.ui2.SalesUtils;

import app.ui3.DialogOkClickListener;
import app.ui3.OrdenacaoAdapter;
import app.ui3.MoveItemListener2;

import app.db.RotaItem;

import java.util.ArrayList;

public class HomeLstRotasActivity extends VMAppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    public RowAdapter2 routeAdapter;
    public ListView listView;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.home_lst_rotas_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FinishOnBackCallback backCallback = new FinishOnBackCallback(this, 14);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Row actions go to a MultiListener with code 9, and taps on list rows go to a
        // ListItemClickListener2 with code 9.
        this.routeAdapter = new RowAdapter2(this, new MultiListener(this, 9), (byte) 0);

        this.emptyView = this.findViewById(R.id.llrotas_vazio);
        this.listView = (ListView) this.findViewById(R.id.lvRotas);
        this.listView.setAdapter(this.routeAdapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 9));

        this.reloadRoutes();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_lst_rota, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.action_ordenar_rotas == item.getItemId()) {

            // With no routes the user gets a toast and false is returned at once, so no ordering
            // dialog is built.
            if (this.routeAdapter.getCount() == 0) {

                final Toast toast = Toast.makeText(this, VMApp.instance.getString(R.string.nao_existem_rotas_para_ordenar), Toast.LENGTH_LONG);
                toast.show();

                return false;
            }

            // The same items list is given to the OK handler, to the dialog's adapter and to both
            // move buttons, so moves made in the dialog change the list that OK hands over.
            final ArrayList<RotaItem> items = new ArrayList<RotaItem>();

            for (int i = 0; i < this.routeAdapter.getCount(); ++i) {
                final Object item2 = this.routeAdapter.getItem(i);
                items.add((RotaItem) item2);
            }

            final DispatchCallback orderHandler = new DispatchCallback(21, this, items);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = this.getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(orderHandler, 11));
            builder.setNegativeButton(android.R.string.cancel, null);
            final ListView lvOrdenacao = (ListView) view.findViewById(R.id.lvListDialog);
            final OrdenacaoAdapter orderAdapter = new OrdenacaoAdapter(this, items, 4);

            // The empty case already returned above, so items holds at least one route here and
            // the first row always starts selected.
            if (items.size() > 0) {
                orderAdapter.selected = 0;
            }

            lvOrdenacao.setOnItemClickListener(new ListItemClickHandlers(orderAdapter, 21, lvOrdenacao, false));
            lvOrdenacao.setAdapter(orderAdapter);

            final ImageView b1 = (ImageView) view.findViewById(R.id.btn_up);
            // Code 0 is wired to the up button and code 1 to the down button; both act on the
            // shared items list and refresh lvOrdenacao.
            b1.setOnClickListener(new MoveItemListener2(orderAdapter, items, lvOrdenacao, 0));

            final ImageView b2 = (ImageView) view.findViewById(R.id.btn_down);
            b2.setOnClickListener(new MoveItemListener2(orderAdapter, items, lvOrdenacao, 1));

            builder.show();
        }

        // The menu checks are separate if statements, not a chain, and every path except the
        // empty-list toast ends in the superclass call.
        if (R.id.action_criar_rota == item.getItemId()) {
            // The dialog is built only when checkAccessBlocked returns false for PERM_CAD_ROTA.
            if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_ROTA")) {

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Get the layout inflater
                LayoutInflater inflater = this.getLayoutInflater();

                View view = inflater.inflate(R.layout.activity_dialog_rota, null);

                alertDialog.setView(view);

                alertDialog.setTitle(VMApp.instance.getString(R.string.nova_rota));

                final EditText routeName = (EditText) view.findViewById(R.id.txt_rota_ds_rota);

                // The OK handler gets the name field, so it can read the route name typed in the
                // dialog.
                alertDialog.setPositiveButton(android.R.string.ok, new DialogClickListener(29, this, routeName));

                alertDialog.setNegativeButton(android.R.string.cancel, null);

                alertDialog.show();
            }
        }

        if (item.getItemId() == android.R.id.home) {
            // finish is called here, but the method still goes on to return the superclass result
            // instead of returning true.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void reloadRoutes() {
        // Runs on a plain new thread, so each call starts a separate load of the routes.
        new Thread(new ProductEditTask(this, 16)).start();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the routes after any returned activity, whatever the request code or result.
        this.reloadRoutes();
    }
}
