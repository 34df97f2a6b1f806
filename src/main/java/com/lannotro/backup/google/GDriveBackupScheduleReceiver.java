/*
 * Keeps a daily Drive backup alarm going. scheduleDailyBackup reads the configured HH:mm time and
 * sets a wake-up alarm for its next occurrence; the alarm delivers a broadcast back to this
 * receiver. onReceive logs the event, arms the alarm again and enqueues one backup run with
 * GDriveBackupWorker. cancelScheduledBackup rebuilds the same PendingIntent so that it matches the
 * one the alarm holds.
 */
package com.lannotro.backup.google;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Calendar;
import java.util.Date;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.db.DatabaseHelper;
import app.db.SettingsRegistry;

public class GDriveBackupScheduleReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        int blueColor = PdfShareUtils.blueColor;
        DatabaseHelper.getInstance(context).insertLog("I", VMApp.currentApp.getString(R.string.agendamento_recebido));
        // setAndAllowWhileIdle fires only once, so the next day's alarm must be set here or the
        // daily chain stops.
        scheduleDailyBackup();
        // true marks this run as scheduled rather than user-started.
        GDriveBackupWorker.enqueueOneTimeBackup(true);
    }

    /**
     * Returns without doing anything when the system has no alarm service.
     */
    public static void cancelScheduledBackup() {
        Context applicationContext = VMApp.currentApp.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService("alarm");
        if (alarmManager == null) {
            return;
        }
        // Same target class and request code as in scheduleDailyBackup, so the PendingIntent built
        // here refers to the one the alarm was set with.
        Intent intent = new Intent(applicationContext, GDriveBackupScheduleReceiver.class);
        PendingIntent broadcastPendingIntent = SalesUtils.broadcastPendingIntent(applicationContext, 0, intent, 0);
        // Cancels both the PendingIntent itself and any alarm registered with it.
        broadcastPendingIntent.cancel();
        alarmManager.cancel(broadcastPendingIntent);
        int blueColor = PdfShareUtils.blueColor;
    }

    public static void scheduleDailyBackup() {
        int blueColor = PdfShareUtils.blueColor;
        // Setting 13 defaults to 17:00. An empty value or 00:00 turns scheduling off, and nothing
        // is armed. Any other value must have an integer before and after a colon. Otherwise
        // parseInt throws NumberFormatException, or the split throws
        // ArrayIndexOutOfBoundsException.
        String backupTime = SettingsRegistry.readValue(13, "17:00");
        if (!backupTime.isEmpty() && !backupTime.equals("00:00")) {
            // Starts from the current date and overwrites only the time fields, so the candidate
            // slot is today's.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(backupTime.split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(backupTime.split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date scheduledTime = calendar.getTime();
            if (scheduledTime != null && scheduledTime.getTime() != 0L) {
                try {
                    DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", scheduledTime).toString();
                } catch (Exception e) {
                }
            }
            // The time has already passed today, so the alarm goes off tomorrow
            if (Calendar.getInstance().after(calendar)) {
                // Adds one calendar day: a 17:00 slot checked at 18:30 becomes 17:00 tomorrow, and
                // the wall-clock hour is kept across a daylight-saving change.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Date nextDayTime = calendar.getTime();
                if (nextDayTime != null && nextDayTime.getTime() != 0L) {
                    try {
                        DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", nextDayTime).toString();
                    } catch (Exception e) {
                    }
                }
            }
            // Epoch milliseconds in wall-clock time, matching the RTC_WAKEUP alarm type used
            // below.
            long timeInMillis = calendar.getTimeInMillis();
            Date alarmTime = calendar.getTime();
            if (alarmTime != null && alarmTime.getTime() != 0L) {
                try {
                    DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", alarmTime).toString();
                } catch (Exception e) {
                }
            }
            Context applicationContext = VMApp.currentApp.getApplicationContext();
            int color = PdfShareUtils.blueColor;
            // Uses request code 0 and this receiver as target, like cancelScheduledBackup, so a
            // new schedule and a cancel both act on the same alarm.
            PendingIntent broadcastPendingIntent = SalesUtils.broadcastPendingIntent(applicationContext, 0, new Intent(applicationContext, GDriveBackupScheduleReceiver.class), 0);
            ((AlarmManager) applicationContext.getSystemService("alarm")).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, broadcastPendingIntent);
        }
    }
}
