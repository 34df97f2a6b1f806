// Stand-in for AndroidX WorkManager's PackageManagerHelper: turns one of the app's own components
// on or off through the framework's PackageManager.
package app.components;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ComponentHelper {
    private ComponentHelper() {
    }

    public static void setComponentEnabled(Context context, Class<?> klass, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, klass),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
