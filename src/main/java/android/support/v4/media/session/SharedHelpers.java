package android.support.v4.media.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.work.impl.WorkDatabase;

import com.lannotro.vendas.VMApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.db.OrderItem2;
import app.db.SalesOrder;
import app.room.QueryStatement;
import app.sync2.ApiClient;
import app.ui2.FileInfo;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;
import callback.WorkEntry;
import jobs.JobRecord;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

/*
 * Small helpers shared across the program: messages, the share helper, installed apps, the
 * totals of an order's items and their hiding, queries of the work database, e-mail, and a few
 * Kotlin and WorkManager helpers.
 */
public final class SharedHelpers {
    private SharedHelpers() {
    }

    /** A fresh helper for sharing and copying text; the caller fills its fields. */
    public static AppHelper a() {
        return new AppHelper(0);
    }

    /** Shows a string resource as a long message. */
    public static void r(int resId) {
        Toast.makeText(VMApp.currentApp, VMApp.currentApp.getString(resId), Toast.LENGTH_LONG).show();
    }

    /** Shows a text as a long message. */
    public static void t(String text) {
        Toast.makeText(VMApp.currentApp, text, Toast.LENGTH_LONG).show();
    }

    /** Shows a string resource as a short message from the given context. */
    public static void s(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    private static boolean installed(String packageName) {
        try {
            VMApp.currentApp.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether WhatsApp is installed. */
    public static boolean G() {
        return installed("com.whatsapp");
    }

    /** Whether WhatsApp Business is installed. */
    public static boolean F() {
        return installed("com.whatsapp.w4b");
    }

    /** Whether an HTTP method may carry a request body. */
    public static boolean J(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    // ---- totals of the items of an order, collected by i(items) for the printed reports ----

    /** Whether i has collected the items of the order being printed. */
    public static boolean e;
    /** The sum of the items' totals. */
    public static double g;
    private static int itemCount;
    private static double volumes;

    /** Collects the count, the volumes (the quantities as they are) and the total of the items. */
    public static void i(List items) {
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (Object next : items) {
            OrderItem2 item = (OrderItem2) next;
            quantity = quantity.add(BigDecimal.valueOf(item.quantity));
            total = total.add(BigDecimal.valueOf(item.totalValue));
        }
        itemCount = items.size();
        volumes = quantity.doubleValue();
        g = total.doubleValue();
        e = true;
    }

    public static int z() {
        return itemCount;
    }

    public static double D() {
        return volumes;
    }

    /** Downloads a file from the url to the given place; false when it fails. */
    public static boolean o(File file, String url) {
        return PdfShareUtils.downloadFile(file, url);
    }

    /** Hides the values of an order and of its items, for a document printed without prices. */
    public static void N(SalesOrder order, List items) {
        order.grossValue = 0;
        order.discountPercent = 0;
        order.discountValue = 0;
        order.unitDiscountValue = 0;
        order.surchargePercent = 0;
        order.surchargeValue = 0;
        order.unitSurchargeValue = 0;
        order.totalValue = 0;
        order.freightValue = 0;
        order.insuranceValue = 0;
        order.flexValue = 0;
        order.costValue = 0;
        order.profitPercent = 0;
        order.profitValue = 0;
        order.commissionValue = 0;
        for (Object next : items) {
            OrderItem2 item = (OrderItem2) next;
            item.unitPrice = 0;
            item.grossValue = 0;
            item.subtotal = 0;
            item.discountPercent = 0;
            item.discountPct = 0;
            item.discountValue = 0;
            item.extraDiscountValue = 0;
            item.orderDiscount = 0;
            item.overallDiscountPct = 0;
            item.overallDiscountValue = 0;
            item.totalValue = 0;
            item.finalValue = 0;
            item.freightValue = 0;
            item.insuranceValue = 0;
            item.surchargeValue = 0;
            item.overallSurcharge = 0;
            item.salePrice = 0;
            item.flexUnitValue = 0;
            item.flexValue = 0;
            item.commissionBase = 0;
            item.commissionPct = 0;
            item.commissionValue = 0;
            item.unitCost = 0;
            item.totalCost = 0;
            item.profitPct = 0;
            item.profitValue = 0;
        }
    }

    /**
     * Runs a query of the work database (Room's DBUtil.query). maybeCopy asks Room to copy a large
     * windowed cursor into memory; Android's SQLite cursor serves the rows either way.
     */
    public static Cursor K(WorkDatabase db, QueryStatement statement, boolean maybeCopy) {
        return db.query(statement.getSql(), statement.getArgs());
    }

    /** The work's generational id (WorkManager's generationalId()): its id at generation 0. */
    public static JobRecord u(WorkEntry entry) {
        return new JobRecord(entry.id, 0);
    }

    /** value kept within min and max. */
    public static long h(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * A channel of the given capacity; overflow is the BufferOverflow ordinal, and defaults, the
     * mask of the arguments left to Kotlin's defaults, keeps no handler for undelivered elements.
     */
    public static Channel b(int capacity, int overflow, int defaults) {
        return ChannelKt.Channel(capacity, BufferOverflow.values()[overflow], null);
    }

    /** The files in dir whose names end with extension, such as the backups already made. */
    public static List<File> I(File dir, String extension) {
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(extension)) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    /**
     * Sends an e-mail through the program's server: from, to, an address that gets a hidden copy
     * (empty for none), the subject, the HTML body and the attachments (FileInfo, or file paths).
     * Answers the server's result for the message: "status" sent, queued or error, and
     * "reject_reason" with an error.
     */
    public static JSONObject M(String from, String to, String copyTo, String subject, String html, ArrayList attachments) throws IOException, JSONException {
        JSONArray recipients = new JSONArray();
        recipients.put(new JSONObject().put("email", to).put("type", "to"));
        if (!TextUtils.isEmpty(copyTo)) {
            recipients.put(new JSONObject().put("email", copyTo).put("type", "bcc"));
        }
        JSONArray files = new JSONArray();
        for (Object next : attachments) {
            FileInfo info;
            if (next instanceof FileInfo) {
                info = (FileInfo) next;
            } else {
                info = new FileInfo();
                info.path = next.toString();
                info.name = new File(info.path).getName();
            }
            byte[] content = Files.readAllBytes(new File(info.path).toPath());
            files.put(new JSONObject().put("type", info.mimeType).put("name", info.name)
                    .put("content", Base64.encodeToString(content, Base64.NO_WRAP)));
        }
        JSONObject message = new JSONObject();
        message.put("from_email", from);
        message.put("to", recipients);
        message.put("subject", subject);
        message.put("html", html);
        message.put("attachments", files);
        String url = ApiClient.apiBaseBuilder().appendPath("email").build().toString();
        return ApiClient.sendJsonRequest(url, "POST", message.toString());
    }
}
