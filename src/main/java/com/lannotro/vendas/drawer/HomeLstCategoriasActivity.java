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

import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.loader.LoaderManager2;
import app.report.CategorySaveListener2;
import app.report.ClickHandler;
import app.report.ItemClickHandler;
import app.sync2.SalesUris;
import app.ui.JobCartListAdapter;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the current user's product categories. A row opens the category form; its menu
 * (ClickHandler 25) inactivates, reactivates or deletes it, deletion only when no product uses it.
 */
public class HomeLstCategoriasActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks {

    /**
     * CursorAdapter needs an "_id" column, so idcategoria is aliased to it.
     */
    public static final String[] PROJECTION = {"*", "idcategoria as _id"};

    public JobCartListAdapter adapter;
    public ListView listView;
    public boolean showInactive;
    /**
     * Set by the background check (FinanceTask 2) before the delete confirmation is offered;
     * when false, deleteMessage lists the products that still use the category.
     */
    public boolean canDelete;
    public java.util.ArrayList<String> deleteMessage = new java.util.ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_categorias_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new JobCartListAdapter(this, R.layout.row_categoria, null, new String[]{"_id"}, null, 0, 0);
        // Row menus go to the callback kept in auxData; the popup menu is inflated through the
        // activity kept in dataSource.
        adapter.auxData = new ClickHandler(this, 25);
        adapter.dataSource = this;

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 23));
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_categorias, menu);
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
            openCategory(new Category2());
            return true;
        }
        if (id == R.id.action_exibir_inativos) {
            item.setChecked(!item.isChecked());
            showInactive = item.isChecked();
            LoaderManager2.getInstance(this).restartLoader(0, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the category form; a category with id 0 is created on OK, any other is updated. The
     * reference is editable only for new categories.
     */
    public final void openCategory(Category2 category) {
        if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_CATEGORIA")) {
            return;
        }
        boolean isNew = category.categoryId == 0;
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        View view = getLayoutInflater().inflate(R.layout.activity_dialog_referencia_descricao, null);
        EditText refField = (EditText) view.findViewById(R.id.txt_referencia);
        EditText descField = (EditText) view.findViewById(R.id.txt_descricao);
        if (isNew) {
            refField.setText(DatabaseHelper.tempPrefix(CompanyProfile.current().hasAttachments()) + db.nextSequence("categorias", false));
        } else {
            refField.setText(category.reference);
            descField.setText(category.description);
        }
        refField.setEnabled(isNew);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.menu_drawer_categorias))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new CategorySaveListener2(this, category, refField, descField, this, db, isNew))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        String[] parameters = {String.valueOf(CompanyProfile.current().userId), showInactive ? "N" : "S"};
        return new CursorLoader(this, SalesUris.categoriasUri, PROJECTION,
                "idusuario = ? and ifnull(ativo, 'S') = ?", parameters, "ordem,idcategoria");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }
}
