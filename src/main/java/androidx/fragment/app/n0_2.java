package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

/*
 * Result contract shared by several screens; the kind in a selects what is launched and what comes
 * back: 1 picks an image and returns its Uri (null when cancelled), 3 asks for one permission and
 * returns whether it was granted, 4 starts the given Intent and returns an ActivityResult.
 */
public final class n0_2 extends ActivityResultContract {
    public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    public final int a;

    public n0_2(int i) {
        this.a = i;
    }

    @Override // androidx.activity.result.contract.ActivityResultContract
    public final Intent createIntent(Context context, Object input) {
        switch (this.a) {
            case 1:
                // Only images are offered, whatever media type the request names.
                Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType("image/*");
                return pick;
            case 3:
                return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, new String[]{(String) input});
            default:
                return (Intent) input;
        }
    }

    @Override // androidx.activity.result.contract.ActivityResultContract
    public final Object parseResult(int resultCode, Intent intent) {
        switch (this.a) {
            case 1:
                // -1 is Activity.RESULT_OK; anything else, or no data, is a cancelled pick.
                if (resultCode != -1 || intent == null) {
                    return null;
                }
                return intent.getData();
            case 3:
                if (intent == null || resultCode != -1) {
                    return Boolean.FALSE;
                }
                int[] grants = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
                if (grants == null || grants.length == 0) {
                    return Boolean.FALSE;
                }
                return grants[0] == PackageManager.PERMISSION_GRANTED;
            default:
                return new ActivityResult(resultCode, intent);
        }
    }
}
