/*
 * Cursor adapter for recent-search suggestions.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/** Recentes */
final public class RecentSearchAdapter extends SimpleCursorAdapter {
		@Override
		public final CharSequence convertToString(Cursor cursor) {
			// Returns the texto column, so choosing a suggestion yields the saved text; the cursor
			// must include that column.
			return cursor.getString(cursor.getColumnIndex("texto"));
		}

		public RecentSearchAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}
	}
