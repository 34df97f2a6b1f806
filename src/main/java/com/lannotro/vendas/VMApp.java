/*
 * Application class that, in onCreate, stores itself and a main-thread Handler in static fields,
 * runs app-wide setup and requests a messaging token. Its static helpers build store links and
 * read string resources through that stored instance, so they only work after onCreate has run.
 */
package com.lannotro.vendas;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.ui2.Constants;
import adapters.ErrorListener;
import analytics.AnalyticsManager;
import app.db.Registry;
import init.AppInitializer;
import menu.MenuCallback;
import app.sales.NotificationChannels;

public class VMApp extends MultiDexApplication {

    public static VMApp instance;
    /**
     * Written once in onCreate; volatile so that threads reading it later see the assigned
     * Handler.
     */
    public static volatile Handler mainHandler;

    //region Token
    public static void handleTokenTask(Task task) {
        // A failed task leaves the stored token unchanged.
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            if (exception != null) {
                String mensagem = exception.getMessage();
            }
        } else {
            String token = (String) task.getResult();
            if (!TextUtils.isEmpty(token)) {
                // A non-empty token is saved through Registry; any exception from saving is
                // swallowed.
                try {Registry.setDefaultValue(token);} catch (Exception ignored) {}
            }
        }
    }
    //endregion

    public static String getMarketUrl() {
        StringBuilder sbUrl = new StringBuilder("market://details?id=");

        String packageName = "";
        // If instance is null or the lookup throws, the package name stays empty and the result is
        // just the bare prefix; for a package name p, the result is the prefix followed by p.
        try {
            packageName = instance.getApplicationContext().getPackageName();
        } catch (Exception ignored) {
        }

        sbUrl.append(packageName);

        return sbUrl.toString();
    }

    public static String getPlayStoreUrl() {
        StringBuilder sbUrl = new StringBuilder("https://play.google.com/store/apps/details?id=");

        String packageName = "";
        // The same fallback applies here: a failed lookup yields the prefix with no id appended.
        try {
            packageName = instance.getApplicationContext().getPackageName();
        } catch (Exception ignored) {
        }

        sbUrl.append(packageName);

        return sbUrl.toString();
    }

    public static String getResText(int idResource) {
        // No guard here, so calling this or the helpers below before onCreate throws a
        // NullPointerException.
        return instance.getString(idResource);
    }
    public static String getFormattedText(int idResource, Object... formatArgs) {
        return instance.getString(idResource, formatArgs);
    }

    public static String getPluralText(int pluralResId, int quantity, int formatArg) {
        // quantity picks the plural form, and formatArg fills that form's placeholder; for
        // example, quantity 1 and formatArg 1 select the singular text with 1 inserted.
        return instance.getResources().getQuantityString(pluralResId, quantity, formatArg);
    }
    public static String getAppName() { return getResText(R.string.app_vendas_mobile); }

    //region Custom App
    public static boolean isFlagEnabled() {
        return Constants.ALWAYS_TRUE;
    }
    //endregion

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before AppInitializer and the later setup calls, so code they run can already
        // use the static helpers.
        instance = this;
        // The Handler is bound to the main looper, so anything posted to it runs on the UI thread.
        mainHandler = new Handler(getApplicationContext().getMainLooper());

        AppInitializer.initialize(this);

        NotificationChannels.createChannels();

        // connectivity filter is built but no receiver is registered with it
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuCallback.setup(getApplicationContext());

        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // getToken completes asynchronously, and the attached listener receives the result after
        // onCreate returns.
        Task<String> token = firebaseMessaging.getToken();
        token.addOnCompleteListener(new ErrorListener());

        AnalyticsManager.getInstance().initialize();

    }
}
