/*
 * Stores and lists recent search texts in the recentes table, kept apart per processId so each
 * caller sees only its own history. saveRecent adds a text, and queryRecent and loadRecent read
 * the ten newest back. bindSuggestions hands that cursor to a SearchView as its suggestion list.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.lannotro.vendas.R;

import java.util.ArrayList;

import app.ui2.PdfShareUtils;

/** Lista de pesquisas recentes */
public final class RecentSearches {

    public final int processId;
    /**
     * Opened when the object is built, so DatabaseHelper's default instance must exist before
     * construction.
     */
    public final SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
    public final Context context;

    public RecentSearches(Context context, int id) {
        this.processId = id;
        this.context = context;
    }

    public final Cursor queryRecent() {
        String[] campos = {"_id", "texto"};
        String where = "processo=?";
        String whereArgs[] = {String.valueOf(processId)};
        // The limit is appended to the order clause, giving the ten rows with the highest _id,
        // newest first.
        return db.query("recentes", campos, where, whereArgs, null, null, "_id desc limit 10");
    }

    public final void saveRecent(String textoSave) {
        if (TextUtils.isEmpty(textoSave)) {
            return;
        }
        String[] campos = {"_id", "texto"};
        // The LIKE pattern matches saved texts that start with the new text. So saving "pen" is
        // skipped when "pencil" is stored, while saving "pencil" after "pen" still inserts.
        String where = "texto LIKE ? and " + "processo=?";
        String whereArgs[] = {textoSave + "%", String.valueOf(processId)};
        Cursor cursor = db.query("recentes", campos, where, whereArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count != 0) {
            return;
        }
        ContentValues itemRecent = new ContentValues();
        itemRecent.put("processo", processId);
        itemRecent.put("texto", textoSave);
        db.insert("recentes", null, itemRecent);
    }

    ///////////// Recent queries /////////////////
    public final ArrayList loadRecent() {
        Cursor crs = queryRecent();
        ArrayList result = new ArrayList();

        if (crs == null) {
            return result;
        }
        while (crs.moveToNext()) {
            SearchEntry sc = new SearchEntry();
            sc.text = "";
            int msgid = crs.getInt(0);
            sc.text = PdfShareUtils.firstNonEmpty(crs.getString(1), "");
            result.add(sc);
        }
        crs.close();
        return result;
    }


	/* Mostra as ultimas 10 pesquisas como sugestoes do SearchView */


    public final void bindSuggestions(SearchView sv) {

        AutoCompleteTextView searchTextView = (androidx.appcompat.widget.SearchView.SearchAutoComplete) sv.findViewById(R.id.search_src_text);
        if (searchTextView != null) {
            // The dropdown is requested before the adapter is attached.
            searchTextView.showDropDown(); // mostra a lista recentes
        }

        Cursor crs = queryRecent();
        // With no rows the cursor is closed and no adapter is set. Otherwise the cursor is handed
        // to the adapter and is not closed here.
        if (crs.getCount() == 0) {
            crs.close();
            return;
        }
        String[] from = {"texto"}; // fields from db/indice
        int[] to = {android.R.id.text1}; // to fields
        sv.setSuggestionsAdapter(new RecentSearchAdapter(context, android.R.layout.simple_list_item_1, crs, from, to, 0));
    }
}
