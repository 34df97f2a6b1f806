package app.ui4;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.db.PendingRecord;

import com.lannotro.vendas.R;

import java.util.HashMap;

/**
 * Rows of the permission items of one site access (AcessosSiteItensActivity): the item's
 * description and whether it is granted ("S" in valor). The caller sets itemMap (the loaded items
 * of the current cursor, by row id), inflater and dataSource before the list shows it.
 */
public final class PermissionAdapter extends CursorAdapter {
    public HashMap<Long, PendingRecord> itemMap;
    public LayoutInflater inflater;
    public DatabaseHelper dataSource;

    public PermissionAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // A new cursor follows every change, so the items read from the old one are dropped.
        itemMap.clear();
        return super.swapCursor(cursor);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.row_acesso_site_item, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        PendingRecord item = itemMap.get(id);
        if (item == null) {
            item = dataSource.loadAcessoItem(id);
            itemMap.put(id, item);
        }
        // An item of another profile does not load, and its row shows blank.
        ((TextView) view.findViewById(R.id.txt_descricao)).setText(item == null ? "" : item.title);
        ((CheckBox) view.findViewById(R.id.chk_ativo)).setChecked(item != null && item.isSent());
    }
}
