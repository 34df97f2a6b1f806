package notification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lannotro.vendas.VMApp;

/** Whether the app may post notifications. */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static boolean canPostNotifications() {
        Context context = VMApp.currentApp.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33
                && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
