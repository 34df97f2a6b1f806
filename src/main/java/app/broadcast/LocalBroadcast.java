/*
 * Keeps one process-wide set of receivers and hands them the intents that match their filters,
 * always on the main thread. getInstance stores the application context, not the caller's.
 * registerReceiver appends a receiver and its filter at the same index of two parallel lists.
 * sendBroadcast matches filters under the lock, then posts one task that calls the matched
 * receivers in registration order.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Broadcasts inside the app only: receivers registered here get the intents sent here, on the
 * main thread.
 */
public final class LocalBroadcast {
    private static LocalBroadcast instance;

    private final Context context;
    /**
     * Delivery is posted here, so onReceive runs on the main thread whatever thread sends.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index i here pairs with index i of filters; every add and remove changes both lists
     * together.
     */
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    private final ArrayList<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcast(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static synchronized LocalBroadcast getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcast(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registering a receiver twice adds two pairs, so each matching intent reaches it twice.
     */
    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        this.receivers.add(receiver);
        this.filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Walks backwards so a removal does not shift entries still to visit; compares by identity
        // and drops every pair of that receiver.
        for (int i = this.receivers.size() - 1; i >= 0; i--) {
            if (this.receivers.get(i) == receiver) {
                this.receivers.remove(i);
                this.filters.remove(i);
            }
        }
    }

    /** False when no receiver takes the intent. */
    public boolean sendBroadcast(final Intent intent) {
        // Matching happens under the lock, but delivery works from this copy, so later
        // registrations do not change this delivery.
        final ArrayList<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < this.receivers.size(); i++) {
                // IntentFilter.match returns a negative code for a mismatch.
                if (this.filters.get(i).match(intent.getAction(), intent.resolveTypeIfNeeded(this.context.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcast") >= 0) {
                    matched.add(this.receivers.get(i));
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        // Returns true before any receiver has run.
        this.mainHandler.post(() -> {
            for (BroadcastReceiver receiver : matched) {
                receiver.onReceive(this.context, intent);
            }
        });
        return true;
    }
}
