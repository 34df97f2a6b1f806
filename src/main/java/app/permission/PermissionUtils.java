/*
 * Static helpers with no state of their own, grouped by topic. Permission checks and requests pass
 * straight through to the given Context or Activity, while the notification checks and the
 * settings shortcut use the running application held in VMApp.currentApp. The argument checks
 * throw at once on a null value or a false condition. computeNextRunTime is a pure calculation
 * over the times and counts it is given. The order actions hand off to other classes: showOrder
 * loads the order, checks a stored setting and shows a confirm dialog whose confirm button runs a
 * Dispatcher.
 */
package app.permission;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.db.DatabaseHelper;
import app.db.Order2;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.SalesDocument;
import app.db.SettingsCache;
import app.dialog.ConfirmDialogBuilder;
import app.dialog.DialogHolder;
import app.engine.ActionDialog;
import app.report.Dispatcher;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;
import app.sync2.ApiClient;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.task.ActionHandler;
import com.lannotro.vendas.finan.FinanView90Vendas;
import app.boleto.PrintController;

import org.json.JSONObject;

/**
 * Runtime permissions, argument checks, launcher shortcuts and the actions on a saved order
 * (open, print, share, schedule a visit).
 */
public final class PermissionUtils {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private PermissionUtils() {
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as Context reports it.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Stops at the first permission that is not granted. An empty array never enters the loop, so
     * it counts as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates wholly to hasPermissions, so every permission in the array must be granted, not
     * just one.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The user's answer arrives later in the activity's onRequestPermissionsResult under the
        // same requestCode, not as a return value here.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Gives the same answer as shouldShowRationale.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** True when the app may post notifications. */
    public static boolean isGranted() {
        NotificationManager manager = (NotificationManager) VMApp.currentApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reflects whether the user has switched notifications on for the app in the system
        // settings.
        return manager.areNotificationsEnabled();
    }

    public static boolean needsNotificationPermission() {
        // The runtime notification permission exists only from API 33. On older devices this is
        // always false, whatever the settings say.
        return Build.VERSION.SDK_INT >= 33
                && VMApp.currentApp.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;
    }

    public static void openAppSettings() {
        Context context = VMApp.currentApp.getApplicationContext();
        // Opens the system's details screen for this app's own package, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The activity is started from the application context, not from an activity, so it needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Argument checks

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> T requireNonNull(T value, String message) {
        return checkNotNull(value, message);
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            // Thrown without a message, so only the stack trace shows which check failed.
            throw new IllegalStateException();
        }
    }

    // Launcher shortcuts: the holder carries the context, id, intents, label and icon.

    public static boolean isPinShortcutSupported(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // The service may be missing, and a launcher may refuse pinning. Both cases give false.
        return manager != null && manager.isRequestPinShortcutSupported();
    }

    public static boolean requestPinShortcut(Context context, DialogHolder shortcut) {
        // The holder's fields are reused: extra is the shortcut id, picker the intent array, view
        // the short label, and tag the icon.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, (String) shortcut.extra)
                .setIntents((Intent[]) shortcut.picker)
                .setShortLabel((CharSequence) shortcut.view);
        // An IconCompat is converted to a platform Icon. A tag of any other type leaves the
        // shortcut without an icon.
        if (shortcut.tag instanceof androidx.core.graphics.drawable.IconCompat) {
            builder.setIcon(((androidx.core.graphics.drawable.IconCompat) shortcut.tag).toIcon(context));
        } else if (shortcut.tag instanceof Icon) {
            builder.setIcon((Icon) shortcut.tag);
        }
        // Passing null as the callback means the caller is not told whether the user actually
        // pinned the shortcut.
        return context.getSystemService(ShortcutManager.class).requestPinShortcut(builder.build(), null);
    }

    /**
     * The next time a work item may run: after a failed attempt, the backoff delay (linear or
     * doubling) from its last enqueue; a periodic item one interval (less the flex) after it; else
     * the initial delay after it. An override, when set, wins.
     */
    public static long computeNextRunTime(boolean backedOff, int runAttemptCount, int backoffPolicy, long backoffDelay,
                                          long lastEnqueueTime, int periodCount, boolean periodic, long initialDelay,
                                          long flexDuration, long intervalDuration, long scheduleOverride) {
        // Long.MAX_VALUE means no override, and the override is read only for periodic items. The
        // first period takes it as is. Later periods are held at least 900000 ms after the last
        // enqueue, e.g. last enqueue 1000000 and override 1500000 give max(1500000, 1900000) =
        // 1900000.
        if (scheduleOverride != Long.MAX_VALUE && periodic) {
            return periodCount == 0 ? scheduleOverride : Math.max(scheduleOverride, lastEnqueueTime + 900000L);
        }
        if (backedOff) {
            // Policy 1 is linear: delay × attempts. Any other policy doubles: delay ×
            // 2^(attempts−1), computed on a float. With a delay of 30000 and 3 attempts, linear
            // gives 90000 and doubling gives 120000.
            long delay = backoffPolicy == 1 ? backoffDelay * runAttemptCount
                    : (long) Math.scalb((float) backoffDelay, runAttemptCount - 1);
            // The backoff is capped at 18000000 ms, whatever the attempt count.
            return lastEnqueueTime + Math.min(18000000L, delay);
        }
        if (periodic) {
            long start = periodCount == 0 ? lastEnqueueTime + initialDelay : lastEnqueueTime + intervalDuration;
            // When the flex window is shorter than the interval, the first run moves to that
            // window's start. With interval 3600000, flex 900000 and initial delay 0, it runs
            // 2700000 ms after the enqueue.
            if (flexDuration != intervalDuration && periodCount == 0) {
                start += intervalDuration - flexDuration;
            }
            return start;
        }
        // A last enqueue time of −1 yields Long.MAX_VALUE, a time that never arrives.
        return lastEnqueueTime == -1 ? Long.MAX_VALUE : lastEnqueueTime + initialDelay;
    }

    // Titles of an order

    public static PaymentTitle[] buildTitles(SalesOrder order, PaymentTerms terms, double total) {
        return AppUtils.buildInstallments(order, terms, total);
    }

    public static PaymentTitle[] buildTitles(SalesDocument doc, PaymentTerms terms, double total) {
        return AppUtils.buildInstallments(doc, terms, total);
    }

    public static PaymentTitle createTitle(SalesDocument doc, double value, double balance, DateValue dueDate,
                                           int index, int count, String status) {
        return AppUtils.buildInstallment(doc, value, balance, dueDate, index, count, status);
    }

    /**
     * Reads a salesperson from the server by login. Status 0 carries the salesperson as payload;
     * any other status carries the server's message. With checkBlocked, only the login is
     * checked and the caller reads the blocked state.
     */
    public static ActionDialog checkSalesperson(String login, boolean checkBlocked) {
        ActionDialog result = new ActionDialog();
        // The login is appended as an encoded query parameter to the vendedores/login path under
        // the API base.
        String url = ApiClient.apiBaseBuilder().appendPath("vendedores").appendPath("login")
                .appendQueryParameter("login", login).build().toString();
        JSONObject answer = ApiClient.fetchJsonObject(url);
        // No answer at all gives status 1 with the generic failure text.
        if (answer == null) {
            result.status = 1;
            result.message = VMApp.currentApp.getString(R.string.falha_ao_consultar_o_site);
            return result;
        }
        JSONObject seller = answer.optJSONObject("object");
        if (seller == null) {
            result.status = 2;
            // An answer without an "object" gives status 2 with the server's "message", or the
            // generic failure text when that is absent.
            result.message = answer.optString("message", VMApp.currentApp.getString(R.string.falha_ao_consultar_o_site));
            return result;
        }
        result.status = 0;
        result.payload = SalesUtils.parseSeller(seller);
        return result;
    }

    // Actions on an order

    public static void openOrder(Activity activity, long orderId) {
        Intent intent = PdfShareUtils.createPedidoIntent(activity);
        // The order id travels as the long extra "idpedido".
        intent.putExtra("idpedido", orderId);
        activity.startActivity(intent);
    }

    /** After an order is saved: asks whether to print it, unless the user turned the question off. */
    public static void showOrder(Activity activity, long orderId) {
        SalesOrder order = DatabaseHelper.getInstance(activity).loadOrder(orderId, null);
        // An id with no stored order shows nothing.
        if (order != null) {
            showOrder(activity, order);
        }
    }

    public static void showOrder(Activity activity, SalesOrder order) {
        // The setting defaults to true, so the question is asked until the user turns it off.
        if (!SettingsCache.getBoolean("pergunta_imprimir_apos_inserir_pedido_2", true)) {
            return;
        }
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
        builder.messageView.setText(activity.getString(R.string.pergunta_para_imprimir_apos_inserir_venda_orcamento));
        builder.confirmButton.setText(activity.getString(R.string.imprimir));
        // Confirming runs a Dispatcher of kind 0 built with the activity and the order.
        builder.onConfirm = new Dispatcher(0, activity, order);
        builder.show();
    }

    public static void handleOrderResult(Activity activity, long orderId) {
        showOrder(activity, orderId);
    }

    public static void printOrder(Activity activity, SalesOrder order, boolean silent, Object callback) {
        // Only the activity and the order reach FinanView90Vendas.printSales.
        FinanView90Vendas.printSales(activity, order);
    }

    public static void handleOrder(Activity activity, SalesOrder order, boolean silent, Object callback) {
        // Both handleOrder and requestWithPermission forward to printOrder with the same
        // arguments.
        printOrder(activity, order, silent, callback);
    }

    public static void requestWithPermission(Activity activity, SalesOrder order, boolean silent, Object callback) {
        printOrder(activity, order, silent, callback);
    }

    public static void shareOrder(Activity activity, SalesOrder order) {
        PrintController.shareReportFile(activity, order);
    }

    /** Opens the new-event dialog prefilled for a visit about the order. */
    public static void scheduleVisit(Activity activity, SalesOrder order) {
        new ActionHandler(27, activity, order).onToggled(false);
    }
}
