/*
 * Lists the current user's price tables through a CursorLoader on SalesUris.tabPrecosUri, shown by
 * a RowCursorAdapter. Loader 0 is restarted whenever the data may have changed: after any child
 * screen returns, when the inactive filter is toggled, and when ReportConfig raises EVENT_ID_H,
 * which the activity listens for from onCreate until onDestroy. The menu creates a table through a
 * dialog backed by PriceTableActionHandler, toggles inactive tables and starts a sync.
 * openTabPreco chooses the detail screen from the table's status.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.PriceTableActionHandler;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.PriceTable;
import app.db.ReportConfig;

import app.sync2.SalesUris;

import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;

import app.ui3.ActionClickListener3;
import app.ui3.ClickDispatcher;
import app.ui3.DialogViews;

import app.ui4.RowCursorAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.util.ConditionList;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.SqlBuilder;

public class HomeLstTabPrecosActivity extends VMAppCompatActivity implements ReportFileProvider, EventSink {
    /**
     * CursorAdapter needs a column named _id, so idtabpreco is aliased to serve as it.
     */
    public static final String[] PROJECTION = {
            "idtabpreco", "ds_tab", "idusuario", "referencia", "ativo", "flag_sinc",
            "idtabpreco_web", "_rev_web", "cod_sinc", "idtabpreco as _id"
    };

    public RowCursorAdapter tabPrecoAdapter;
    public ListView listView;
    public boolean showInactive;
    public boolean isSyncing;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every request and result code, a cancelled result included.
        super.onActivityResult(requestCode, resultCode, data);
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_tabpreco_activity);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this,16);

        getOnBackPressedDispatcher().addCallback(this, finishOnBackCallback);

        // Paired with removeListener in onDestroy.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);

        String[] columns = new String[]{
                Constants.DISPLAY_COLUMN
        };

        // Created with no cursor; onLoadFinished swaps in each loaded one.
        RowCursorAdapter rowAdapter = new RowCursorAdapter(this, R.layout.row_tabpreco, null, columns, null, 0,1);
        rowAdapter.empresaCounts = new HashMap<>();
        rowAdapter.vendedoresCache = new HashMap<>();
        rowAdapter.context = this;
        rowAdapter.dbHelper = DatabaseHelper.getDefaultInstance();
        tabPrecoAdapter = rowAdapter;
        // tabPrecoAdapter and rowAdapter are the same object, so setting filter after the
        // assignment still reaches the adapter the list uses.
        rowAdapter.filter = new PriceTableActionHandler(this);

        // Starts loading before the ListView is bound; onLoadFinished only needs the adapter and
        // the txt_no_data view.
        LoaderManager2.getInstance(this).restartLoader(0, this);

        listView = (ListView) findViewById(R.id.lvTabPreco);
        listView.setAdapter(tabPrecoAdapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this,11));
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_lst_tabpreco, menu);

        MenuItem actionSync = menu.findItem(R.id.action_sincronizar);

        // The sync item is visible only when the current company profile hasAttachments().
        if (actionSync != null)
            actionSync.setVisible(CompanyProfile.current().hasAttachments());

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_criar_tabpreco: {
                // A blocked PERM_CAD_TAB_PRECO leaves the switch and falls through to the super
                // call.
                if (SalesUtils.checkAccessBlocked(HomeLstTabPrecosActivity.this, "PERM_CAD_TAB_PRECO")) {
                    break;
                }

                PriceTableActionHandler tabPrecoActionHandler = new PriceTableActionHandler(this);

                DialogViews dialogTabPreco = new DialogViews();

                AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through its own cancel and ok buttons,
                // wired below to ActionClickListener3 and ClickDispatcher.
                builderDialog.setCancelable(false);
                dialogTabPreco.dialog = builderDialog.create();

                View dialogView = getLayoutInflater().inflate(R.layout.app_tipo_tab_preco_dialog, null);
                dialogTabPreco.dialog.setView(dialogView);
                dialogTabPreco.dialog.setTitle(getString(R.string.criar_tabela_de_precos));

                dialogTabPreco.fiscalOption = (RadioButton) dialogView.findViewById(R.id.rb_acresc);
                dialogTabPreco.editableOption = (RadioButton) dialogView.findViewById(R.id.rb_desc);
                RadioButton rbAvulso = (RadioButton) dialogView.findViewById(R.id.rb_avulso);

                dialogView.findViewById(R.id.cancel).setOnClickListener(new ActionClickListener3(dialogTabPreco,23));

                dialogView.findViewById(R.id.ok).setOnClickListener(new ClickDispatcher(5,dialogTabPreco,tabPrecoActionHandler));

                dialogTabPreco.dialog.show();

                break;
            }

            case R.id.action_exibir_inativos:
                // The checked state is flipped by hand; its new value sets showInactive, and the
                // reload applies it.
                item.setChecked(!item.isChecked());
                showInactive = item.isChecked();
                LoaderManager2.getInstance(this).restartLoader(0, this);

                break;

            case R.id.action_sincronizar:
                SyncDialog syncDialog = new SyncDialog(this);
                syncDialog.title = getString(R.string.confirmar);
                syncDialog.message = getString(R.string.sincronizar_cadastros);
                syncDialog.mode = 1536;
                syncDialog.enabled = true;
                syncDialog.show3();
                break;

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        ArrayList<String> conditions = ConditionList.listOf("idusuario = ?");

        // Shows either the inactive tables or the active ones, never both; a null ativo counts as
        // 'S'. Example: showInactive false adds (ifnull(ativo , 'S') = 'S'), joined to the user
        // condition with " and ".
        String inactiveFilter = showInactive ? "N" : "S";

        if (inactiveFilter.length() != 0) {
            SqlBuilder.addConcat("(ifnull(ativo , 'S') = '", inactiveFilter, "')", conditions);
        }
        String where = SqlBuilder.join(" and ", conditions, new StringBuilder(), "\n");

        // Binds the single ? in "idusuario = ?" to the current profile's userId.
        String[] parameters = new String[]{
                String.valueOf(CompanyProfile.current().userId)
        };

        return new CursorLoader(this, SalesUris.tabPrecosUri, PROJECTION, where, parameters, null);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        tabPrecoAdapter.swapCursor(cursor);

        // The empty-state text shows only when the query returned zero rows.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Detaches the cursor so the adapter stops reading from it after the reset.
        tabPrecoAdapter.swapCursor(null);
    }

    @Override
    public final void notify(int eventId, Object... params) {
        // Any other event id is ignored.
        if (eventId == ReportConfig.EVENT_ID_H)
            LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    public final void openTabPreco(PriceTable tabPreco) {
        Intent intent = null;

        // An open-status table goes to the products screen and any other to the items screen; both
        // are started for a result, so returning triggers onActivityResult and a reload.
        if (tabPreco.hasOpenStatus()) {
            intent = new Intent(getApplicationContext(), HomeLstTabPrecosProdutosActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), HomeLstTabPrecosItensActivity.class);
        }

        intent.putExtra("idtabpreco", tabPreco.tableId);

        startActivityForResult(intent, 99);
    }
}
