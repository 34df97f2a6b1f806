/*
 * Applies a category choice from a dialog to account entries, then refreshes the screen. Choice 0
 * sets the category for the single account in `idConta`. Any other choice rewrites the entries of
 * every account selected on `HomeLancSubCategoriasActivity`. Both paths reload that activity's
 * list and the default account group before closing the dialog.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import app.adapter.ActionClickListener;
import app.db.DatabaseHelper;
import app.ui2.PdfShareUtils;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;

public final class SubCategoriaDialogListener implements DialogInterface.OnClickListener {

    public final ActionClickListener callback;
    public final Activity activity;
    public final long idConta, idCategoria, idSubCategoria;

    public SubCategoriaDialogListener(ActionClickListener callback,
            Activity acatvity, long idConta, long idCategoria, long idSubCategoria) {
        this.callback = callback;
        this.activity = acatvity;
        this.idConta = idConta;
        this.idCategoria = idCategoria;
        this.idSubCategoria = idSubCategoria;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatabaseHelper mDbHelper = DatabaseHelper.getInstance(activity);
        long categoria = idCategoria;
        ActionClickListener listener = callback;
        // Only `which` 0 uses the single account. Every other choice acts on the activity's
        // selected accounts.
        if (which == 0) {
            mDbHelper.setCategoryFinan(idConta, categoria);
        } else {
            // The selected ids are joined into the `IN` list. Only rows whose `idcatfinan` equals
            // `idSubCategoria` get `idcatfinan` set to `idCategoria`, and their `idsubcatfinan` is
            // cleared to null.
            mDbHelper.getWritableDatabase()
                    .execSQL(
                            "update contas_lanc set idcatfinan = ?, idsubcatfinan = null where idconta in ("
                            + PdfShareUtils
                                    .joinIds(((HomeLancSubCategoriasActivity) listener.target).selectedIds)
                            + ") and idcatfinan=?", new String[]{
                        categoria + "",
                        idSubCategoria + ""
                    });
        }
        ((HomeLancSubCategoriasActivity) listener.target).loadList();
        AccountGroups.reloadDefaultGroup();
        dialog.dismiss();
    }

}
