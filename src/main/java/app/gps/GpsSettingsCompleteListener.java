package app.gps;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.map.MapsActivity;
import com.lannotro.map.MapsWorksActivity;

/**
 * Completion of a Play services task, picked by kind: 1 is the Drive sign-out of
 * GDriveRestoreActivity, 2 and 3 the location settings check of MapsActivity and
 * MapsWorksActivity. When the settings check fails (location off), the location settings screen
 * opens under request code 1, which both map screens handle in onActivityResult.
 */
public final class GpsSettingsCompleteListener implements OnCompleteListener {
    public static final int REQUEST_CHECK_SETTINGS = 1;

    public final Activity activity;
    public final int kind;

    public GpsSettingsCompleteListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 1:
                ((GDriveRestoreActivity) activity).updateViews();
                return;
            default:
                if (task.isSuccessful()) {
                    if (kind == 2) {
                        ((MapsActivity) activity).finishLocationUpdate();
                    } else {
                        ((MapsWorksActivity) activity).stopLocationUpdates();
                    }
                } else {
                    Log.i(activity.getClass().getSimpleName(), "location settings not satisfied", task.getException());
                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
                }
        }
    }
}
