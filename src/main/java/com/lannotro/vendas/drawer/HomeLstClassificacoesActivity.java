/*
 * Lists the signed-in user's customer classifications through a CursorLoader on
 * SalesUris.classificacoesUri, filtered by idusuario and sorted by ordem, then idclassif. onCreate
 * wires the adapter with a database handle and a ClickHandler for row actions, sets
 * ItemClickHandler code 24 for taps and starts loader 0. openClassification shows the reference
 * and description form and saves inline in its OK listener. After saving, the listener restarts
 * the same loader so the list reflects the change.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import app.db.Classification;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.loader.LoaderManager2;
import app.report.ClickHandler;
import app.report.ItemClickHandler;
import app.sync2.SalesUris;
import app.ui.CursorRowAdapter4;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the current user's customer classifications. A row opens the classification form; its
 * menu deletes it (ClickHandler 26).
 */
public class HomeLstClassificacoesActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks {

    /**
     * CursorAdapter needs an "_id" column, so idclassif is aliased to it.
     */
    public static final String[] PROJECTION = {"*", "idclassif as _id"};

    /**
     * Filled with the cursor from onLoadFinished and emptied in onLoaderReset.
     */
    public CursorRowAdapter4 adapter;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_classificacoes_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The cursor is supplied later by the loader; only "_id" is named in the from-list.
        adapter = new CursorRowAdapter4(this, R.layout.row_classificacao, null, new String[]{"_id"}, null, 0, 0);
        adapter.context = this;
        adapter.db = DatabaseHelper.getDefaultInstance();
        // Row menu actions are routed through ClickHandler code 26 held by the adapter.
        adapter.callback = new ClickHandler(this, 26);

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 24));
        // Loader id 0 is reused by the save listener, so its restart replaces this query.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_classificacoes, menu);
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
            // A fresh Classification goes to the same form as an existing one; its id decides
            // between create and update.
            openClassification(new Classification());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the classification form; one with id 0 is created on OK, any other is updated. The
     * list reloads after the save.
     */
    public final void openClassification(final Classification classification) {
        View view = getLayoutInflater().inflate(R.layout.activity_dialog_referencia_descricao, null);
        // Declared final because the anonymous OK listener reads both fields when it runs.
        final EditText refField = (EditText) view.findViewById(R.id.txt_referencia);
        final EditText descField = (EditText) view.findViewById(R.id.txt_descricao);
        refField.setText(classification.reference);
        descField.setText(classification.description);
        // Unlike the wallet and category forms, this dialog stays cancellable, so back or an
        // outside tap discards the edits without saving.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.menu_drawer_classificacoes))
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited text is copied onto the same object that was passed in, so
                        // the caller's instance is changed even before the save.
                        classification.reference = refField.getText().toString();
                        classification.description = descField.getText().toString();
                        // Stamping the current user id keeps the saved row inside the loader's
                        // "idusuario = ?" filter.
                        classification.userId = CompanyProfile.current().userId;
                        // Only a null or empty value is replaced: null becomes "S", while an
                        // existing "N" stays "N".
                        if (classification.some == null || classification.some.isEmpty()) {
                            classification.some = "S";
                        }
                        // The reload is requested after saveClassif returns, so the new query runs
                        // after the save call.
                        DatabaseHelper.getDefaultInstance().saveClassif(classification);
                        LoaderManager2.getInstance(HomeLstClassificacoesActivity.this).restartLoader(0, HomeLstClassificacoesActivity.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        String[] parameters = {String.valueOf(CompanyProfile.current().userId)};
        // The user id is the only selection argument; ties on ordem are broken by idclassif.
        return new CursorLoader(this, SalesUris.classificacoesUri, PROJECTION, "idusuario = ?", parameters, "ordem,idclassif");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // Shows txt_no_data only when the query returned no rows.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }
}
