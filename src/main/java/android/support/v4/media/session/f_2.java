package android.support.v4.media.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lannotro.vendas.VMApp;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import app.db.OrderItem2;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;

/*
 * Small helpers shared across the program: messages, the share helper, installed apps and the
 * totals of an order's items.
 */
public final class f_2 {
    private f_2() {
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
}
