package androidx.viewpager2.widget;

import android.content.Intent;

import com.lannotro.vendas.VMApp;

import app.broadcast.LocalBroadcast;

/* Runnable shared by several callers; the kind in b selects what a and c are.
   1: the unread notices were counted (a) and stored, so the badges are told to show it again.
   Kind 3 (a page of a stream, from SpreadsheetHandler) and the new messaging token (the one-argument
   form) do nothing here yet. */
public final class UnreadBadgeTask implements Runnable {
    public final Object a;
    public final int b;
    public final Object c;

    public UnreadBadgeTask(int value, int kind, Object target) {
        this.a = value;
        this.b = kind;
        this.c = target;
    }

    public UnreadBadgeTask(String token) {
        this.a = token;
        this.b = 0;
        this.c = null;
    }

    @Override
    public final void run() {
        if (this.b == 1) {
            LocalBroadcast.getInstance(VMApp.currentApp.getApplicationContext())
                    .sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));
        }
    }
}
