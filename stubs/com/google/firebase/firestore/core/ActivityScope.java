// Stand-in for Firestore's ActivityScope: runs a clean-up (such as removing a listener) when an
// activity stops.
package com.google.firebase.firestore.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public final class ActivityScope {
    private ActivityScope() {
    }

    public static void a(FragmentActivity activity, Runnable onStop) {
        b(activity, onStop);
    }

    public static void b(final Activity activity, final Runnable onStop) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                if (stopped == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    onStop.run();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}
