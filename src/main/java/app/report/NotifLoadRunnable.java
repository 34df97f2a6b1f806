/*
 * A Runnable with two jobs, chosen by the constructor. Kind 0 reads the current profile's
 * notifications from the database on the calling thread and posts them to NotificationsFragment on
 * the UI thread through FragmentTasks. Kind 1 hands a SalesEvent to every listener of an
 * EventRegistry.
 */
package app.report;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTasks;

import app.db.DatabaseHelper;
import app.sales.callback.SalesEvent;
import events.EventCallback;
import events.EventRegistry;

import java.util.ArrayList;

public final class NotifLoadRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    /**
     * Passed on as the refresh flag in kind 0. In kind 1 it is always false, so listeners receive
     * done as false.
     */
    public final boolean flag;

    public NotifLoadRunnable(NotificationsFragment target, FragmentActivity activity, boolean refresh) {
        this.kind = 0;
        this.target = target;
        this.argument = activity;
        this.flag = refresh;
    }

    public NotifLoadRunnable(EventRegistry eventRegistry, SalesEvent evt) {
        this.kind = 1;
        this.target = eventRegistry;
        this.argument = evt;
        this.flag = false;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NotificationsFragment fragment = (NotificationsFragment) this.target;
                DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                // Without a selected profile, meaning an id of 0 or less, the load stops with an
                // AssertionError instead of querying.
                if (dbHelper.profileId <= 0L) {
                    throw new AssertionError("Nenhum perfil definido.");
                }
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                ArrayList items = new ArrayList();
                // Only ids are queried, newest registration first. Each full notification is then
                // loaded by its id, keeping that order.
                Cursor cursor = db.query("notif", new String[]{"sidnotif"}, "idperfil=?", new String[]{String.valueOf(dbHelper.profileId)}, (String) null, (String) null, " strftime('%s', substr(dh_cadastro,0,20)) desc ", (String) null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            items.add(dbHelper.loadNotification(cursor.getString(cursor.getColumnIndex("sidnotif"))));
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                // The list is built here and only handed over through runOnUiThread, since
                // fragment views may be touched only on that thread.
                FragmentTasks callb = new FragmentTasks(fragment, 2, items, this.flag);
                ((Activity) this.argument).runOnUiThread(callb);
                return;
            }
            default: {
                EventRegistry er = (EventRegistry) this.target;
                SalesEvent evt = (SalesEvent) this.argument;
                boolean done = this.flag;
                // Holding er.lock while iterating keeps the listener list from changing
                // mid-dispatch, provided writers take the same lock.
                synchronized (er.lock) {
                    for (EventCallback listener : er.listeners) {
                        listener.dispatch(evt, done);
                    }
                }
                return;
            }
        }

    }
}
