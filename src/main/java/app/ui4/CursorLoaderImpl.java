/*
 * Loader that keeps one Cursor and hands it to the loader framework, closing each cursor it
 * replaces, rejects while reset, cancels or holds when reset. loadInBackground returns the held
 * cursor instead of running a query. Every result, delivered or loaded, passes through swapCursor,
 * which delivers only while the loader is started.
 */
package app.ui4;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

public final class CursorLoaderImpl extends AsyncTaskLoader {
    public Cursor cursor;

    public CursorLoaderImpl(Context context) {
        super(context);
    }

    /**
     * If the loader is already reset, the new cursor is closed and dropped. Otherwise the old
     * cursor is closed only when it differs from the new one, so re-delivering the same cursor
     * keeps it open.
     */
    public final void swapCursor(Cursor newCursor) {
        if (this.isReset()) {
            if (newCursor != null) {
                newCursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = newCursor;
        if (this.isStarted()) {
            super.deliverResult(newCursor);
        }
        if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public final void deliverResult(Object data) {
        this.swapCursor((Cursor) data);
    }

    @Override
    public final Object loadInBackground() {
        return this.cursor;
    }

    @Override
    public final void onCanceled(Object data) {
        Cursor canceled = (Cursor) data;
        if (canceled != null && canceled != this.cursor && !canceled.isClosed()) {
            canceled.close();
        }
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.cancelLoad();
        Cursor current = this.cursor;
        if (current != null && !current.isClosed()) {
            this.cursor.close();
        }
        this.cursor = null;
    }

    @Override
    public final void onStartLoading() {
        Cursor current = this.cursor;
        if (current != null) {
            this.swapCursor(current);
        }
        if (this.takeContentChanged() || this.cursor == null) {
            this.forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }
}
