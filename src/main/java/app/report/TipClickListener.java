package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.util.SqlBuilder;

/**
 * Loads the orders of the carts screen in the background: the current user's orders that match
 * filters, newest first, in the cursor of holder.
 */
public final class TipClickListener extends AsyncTaskLoader {
    public ArrayList filters;
    public CursorHolder holder;
    public boolean loaded;

    public TipClickListener(Context context) {
        super(context);
    }

    @Override
    public final Object loadInBackground() {
        ArrayList filters = new ArrayList(this.filters);
        // Limits the rows to orders of the current user.
        filters.add("ped.idusuario=" + CompanyProfile.current().userId);
        String where = SqlBuilder.join(" and ", filters, new StringBuilder(), "\n");
        String sql = SqlBuilder.concat(SqlBuilder.concat("", "SELECT\n",
                "ped.*, ped.idpedido as _id, e.nome, e.nome_fantasia, e.nome_busca\n", "FROM\n",
                "pedidos ped LEFT JOIN empresas e ON (ped.idempresa = e.idempresa)\n"), "WHERE\n", where, "ORDER BY ",
                "strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido desc");
        // The cursor is handed over still open, because the list adapter reads the rows from it.
        Cursor cursor = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery(sql, null);
        this.holder.cursor = cursor;
        this.loaded = true;
        return this.holder;
    }

    @Override
    public final void onStartLoading() {
        // A finished load is handed out again; a new one runs only when nothing was loaded yet or
        // the content changed.
        if (this.loaded) {
            deliverResult(this.holder);
        }
        if (this.takeContentChanged() || !this.loaded) {
            this.forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.cancelLoad();
        this.loaded = false;
    }
}
