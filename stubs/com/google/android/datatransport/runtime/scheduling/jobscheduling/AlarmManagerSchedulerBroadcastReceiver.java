// Stand-in for Firebase's datatransport AlarmManagerSchedulerBroadcastReceiver: the alarm that
// wakes the uploader. Its completion callback (a) has nothing left to do.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    public static void a() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
