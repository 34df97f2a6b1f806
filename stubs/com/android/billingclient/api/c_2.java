// Stand-in for Play Billing's shortened BillingClient. No store is reachable here: the client
// connects at once and answers unpaid, with no purchase and no product details. Only purchases
// that a test puts in `owned` (package-private, so no app code can) are ever reported.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.license.billing.LicenseBillingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class c_2 {
    static final List<n_2> owned = new ArrayList<>();

    /** Where purchase updates go: c holds the purchases listener. */
    public final Listeners e = new Listeners();
    public final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private int state;

    public c_2(Object pendingPurchases, Context context, LicenseBillingManager listener) {
        this.context = context;
        this.e.c = listener;
    }

    public c_2(Object pendingPurchases, Context context) {
        this.context = context;
    }

    /** Starts the connection; the listener hears the setup result on the main thread. */
    public void e(LicenseBillingManager listener) {
        final v_2 connection = new v_2(this, listener);
        m(2);
        this.handler.post(() -> connection.a(f0_2.OK));
    }

    public boolean b() {
        return this.state == 2;
    }

    public void m(int state) {
        this.state = state;
    }

    /** Product details: the store is not on this machine, so none are ever answered. */
    public void d(o_2 params, Object listener) {
        Log.i("BillingClient", "No product details: the store is not reachable.");
    }

    /** The store's purchase screen: none is shown here, and the purchases listener hears that the user left it unpaid. */
    public h_2 launchBillingFlow(Activity activity, m_2 product) {
        final h_2 canceled = f0_2.a(1, "User canceled.");
        this.handler.post(() -> ((LicenseBillingManager) this.e.c).handlePurchases(canceled, null));
        return f0_2.OK;
    }

    /** Acknowledges a purchase: there is none to acknowledge outside tests. */
    public void a(a_2 params, Object listener) {
        Log.i("BillingClient", "Acknowledge purchase " + params.d);
    }

    /** Records a billing event in the log. */
    public void t(int reason, int operation, h_2 result) {
        Log.d("BillingClient", "event " + reason + " on operation " + operation + ": " + result);
    }

    /** The result to report when an async call could not be started. */
    public h_2 g() {
        return this.state == 2 ? f0_2.s : f0_2.k;
    }

    public Handler r() {
        return this.handler;
    }

    public synchronized ExecutorService j() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        return this.executor;
    }

    /** Purchases of a product type that this client holds: only those that a test put there. */
    List<n_2> purchases(String productType) {
        synchronized (owned) {
            return new ArrayList<>(owned);
        }
    }

    /**
     * Runs the call on the executor; if it has not finished a little before the timeout, it is
     * cancelled and onTimeout runs on the handler. Gives null when the call cannot be started.
     */
    public static Future f(Callable call, long timeoutMillis, final Runnable onTimeout, Handler handler, ExecutorService executor) {
        try {
            final Future future = executor.submit(call);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    Log.w("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMillis * 0.95d));
            return future;
        } catch (Exception e) {
            Log.w("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }

    public static final class Listeners {
        public Object c;
    }
}
