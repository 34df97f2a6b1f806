package app.backup;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The Drive storage quota asked for when the account is shown; it is only logged.
 */
public final class DriveSuccessListener implements OnSuccessListener {

    @Override
    public final void onSuccess(Object about) {
        Log.i("GDriveConfigurar", "storageQuota: " + about);
    }
}
