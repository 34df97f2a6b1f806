// Stand-in for Play Core's AppUpdateInfo: whether an update is available (2) and which update
// types (0 flexible, 1 immediate) it allows.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    private final int availability;
    private final boolean[] allowedTypes;

    public AppUpdateInfo(int availability, boolean flexibleAllowed, boolean immediateAllowed) {
        this.availability = availability;
        this.allowedTypes = new boolean[] {flexibleAllowed, immediateAllowed};
    }

    public int updateAvailability() {
        return this.availability;
    }

    public boolean isUpdateTypeAllowed(int type) {
        return type >= 0 && type < this.allowedTypes.length && this.allowedTypes[type];
    }
}
