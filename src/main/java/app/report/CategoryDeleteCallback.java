/*
 * Asks the user to confirm deleting a tag category, and reloads the host screen's tags when told
 * to. onIndexed opens the confirmation dialog, whose yes button hands the category and the default
 * database helper to DialogClickHandler. onValue is the hook that refreshes the list through the
 * activity.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Context;

import app.adapter.IndexedCallback;
import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.TagCatalog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeTagsActivity;

public final class CategoryDeleteCallback implements IndexedCallback, ValueCallback {
    public final HomeTagsActivity activity;

    public CategoryDeleteCallback(HomeTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexed(int index, Object item) {
        final TagCatalog categoria = (TagCatalog) item;
        // A null item opens no dialog. Otherwise the dialog can't be dismissed by back or by an
        // outside touch: only yes runs the handler, with code 23, and cancel just closes it.
        if (categoria != null) {
            final Context context = activity;
            DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
            (new AlertDialog.Builder(context)).setTitle(context.getString(R.string.confirmar)).setMessage(context.getString(R.string.deseja_excluir_a_categoria)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogClickHandler(context, 23, dbHelper, categoria)).setNegativeButton(android.R.string.cancel, null).show();
        }

    }

    @Override
    public void onValue(Object value) {
        this.activity.loadTags();
    }
}
