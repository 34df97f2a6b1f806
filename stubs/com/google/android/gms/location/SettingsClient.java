// Stand-in for Play services' SettingsClient: checks the location settings against the
// framework's LocationManager (whose providers and position Robolectric lets a test set). It
// succeeds when a provider that the requests can use is on, and fails with status 6 (resolution
// required) otherwise.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        boolean present = manager != null && !manager.getAllProviders().isEmpty();
        boolean gps = present && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = present && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needsGps = false;
        for (LocationRequest each : request.requests) {
            needsGps |= each.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        if (needsGps ? gps : gps || network) {
            return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsStates(present)));
        }
        return Tasks.forException(new ApiException(6, "Location settings are not satisfied."));
    }
}
