// Stand-in for Play services' LocationSettingsStates: whether the device has a location provider.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean present;

    LocationSettingsStates(boolean present) {
        this.present = present;
    }

    public boolean isLocationPresent() {
        return this.present;
    }
}
