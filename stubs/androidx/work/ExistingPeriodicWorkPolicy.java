// Stand-in for AndroidX ExistingPeriodicWorkPolicy: what enqueuing a unique periodic work does
// when one of that name is already scheduled.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE, KEEP, UPDATE, CANCEL_AND_REENQUEUE
}
