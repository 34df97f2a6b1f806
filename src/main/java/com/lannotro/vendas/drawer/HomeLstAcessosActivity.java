/*
 * Shows the site accesses of the current profile through loader 0. The loader's query is filtered
 * by profile id and ordered by idacesso, and each finished load swaps the cursor into the adapter
 * and toggles the no-data text. The loader is restarted when the screen is created, on every
 * activity result and on ReportConfig event 6. The listener is registered in onCreate and removed
 * in onDestroy. New accesses start from the add menu item, which is blocked when PERM_CAD_ACESSOS
 * is denied, and go through the same edit dialog as existing ones.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.OrderCursorAdapter;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.SiteAccess;
import app.loader.LoaderManager2;
import app.report.ClickHandler;
import app.report.ConfirmSaveListener;
import app.report.ItemClickHandler;
import app.sync2.SalesUris;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.HashMap;

/**
 * Lists the site accesses (acessos_site) of the current profile. A row opens the access's
 * permissions; its buttons and menu edit or delete it (ClickHandler 21). Reloads on ReportConfig
 * event 6 and on every result.
 */
public class HomeLstAcessosActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks, EventSink {

    /**
     * CursorAdapter needs an "_id" column, so idacesso is aliased to it.
     */
    public static final String[] columnNames = {"*", "idacesso as _id"};

    /**
     * Created with no cursor; each load hands it the cursor.
     */
    public OrderCursorAdapter adapter;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_acessos_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_acessos));
        }
        // Paired with the removal in onDestroy, so events stop reaching this activity once it is
        // destroyed.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_6);

        adapter = new OrderCursorAdapter(this, R.layout.row_acesso_site, null, new String[]{"_id"}, null, 0);
        adapter.database = DatabaseHelper.getDefaultInstance();
        // A fresh map for each screen, so no selection carries over from an earlier one.
        adapter.selectionMap = new HashMap();
        // The adapter hands row buttons and menu items to the callback kept in dateFormat, and
        // inflates its popup menu through the activity kept in observable.
        adapter.dateFormat = new ClickHandler(this, 21);
        adapter.observable = this;

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        // Handler kind 18 opens the permissions of the row that was tapped.
        listView.setOnItemClickListener(new ItemClickHandler(this, 18));
        // restartLoader runs the query again even if loader 0 already exists, so the list shows
        // current rows.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_6);
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reloads, whatever its request or result code.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_acessos, menu);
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
            // When access is blocked nothing opens, but the item still counts as handled.
            if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_ACESSOS")) {
                SiteAccess access = new SiteAccess();
                // The description starts empty, so the form opens blank; edit decides from
                // idAccess whether it is new.
                access.type = "";
                access.description = "";
                edit(access);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the access form; an access with id 0 is created on OK, any other is updated.
     */
    public final void edit(SiteAccess access) {
        View view = getLayoutInflater().inflate(R.layout.activity_dialog_referencia_descricao, null);
        // Only the description is edited here, so the reference field is hidden.
        view.findViewById(R.id.txt_referencia).setVisibility(View.GONE);
        EditText descField = (EditText) view.findViewById(R.id.txt_descricao);
        descField.setText(access.description);
        // The dialog is not cancelable, so only its buttons close it; Cancel has no listener and
        // just dismisses it. ConfirmSaveListener gets the new-or-update flag along with the text
        // field.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.acesso_site))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ConfirmSaveListener(access, descField, access.idAccess == 0, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        // The profile id is bound as a parameter instead of being pasted into the selection.
        String[] parameters = {String.valueOf(CompanyProfile.current().profileId)};
        return new CursorLoader(this, SalesUris.acessosSiteUri, columnNames, "idperfil = ?", parameters, "idacesso");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // The no-data text shows only when the profile has no accesses.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // The cursor is released here, so the adapter keeps no cursor the loader is about to
        // close.
        adapter.swapCursor(null);
    }

    @Override
    public final void notify(int eventId, Object... args) {
        // Only event 6 reloads; other events are ignored.
        if (eventId == ReportConfig.EVENT_6) {
            LoaderManager2.getInstance(this).restartLoader(0, this);
        }
    }
}
