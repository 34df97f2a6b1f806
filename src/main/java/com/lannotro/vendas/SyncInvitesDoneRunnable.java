package com.lannotro.vendas;

import app.db.EventBus;

/**
 * Notifies listeners that the invites were updated.
 */
public final class SyncInvitesDoneRunnable implements Runnable {

    @Override
    public void run() {
        // SyncInvitesRunnable posts this through postOnMainThread, so listeners receive the event
        // on the main thread.
        EventBus.getInstance().dispatch(EventBus.INVITES_UPDATED);
    }
}
