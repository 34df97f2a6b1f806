package app.report;

import android.database.Cursor;
import android.widget.SearchView;

/**
 * Puts a tapped recent search (column "texto" of the suggestions) back into the search view and
 * submits it, so the screen filters by it again. kind tells the screens apart: 0 the entry lots,
 * 1 the purchases.
 */
public final class SuggestionListener implements SearchView.OnSuggestionListener {
    public final Object host;
    public final SearchView searchView;
    public final int kind;

    public SuggestionListener(Object host, SearchView searchView, int kind) {
        this.host = host;
        this.searchView = searchView;
        this.kind = kind;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return false;
        }
        searchView.setQuery(cursor.getString(cursor.getColumnIndexOrThrow("texto")), true);
        return true;
    }
}
