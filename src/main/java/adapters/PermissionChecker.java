/*
 * Static pass-throughs for permission checks and requests that put the request code first; each
 * call goes straight to PermissionUtils, the activity or the context.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.permission.PermissionUtils;

/** Permission checks in the argument order of the screens that use it. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        // The framework takes the permissions before the request code.
        activity.requestPermissions(permissions, requestCode);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
