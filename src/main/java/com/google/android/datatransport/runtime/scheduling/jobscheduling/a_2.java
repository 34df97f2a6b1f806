/*
 * Runs one of several app start-up and event tasks, chosen by the integer code given at
 * construction. Most codes just post a numbered event on the shared EventBus. Code 5 records
 * notification permission and the unread badge count, and may queue code 7 after a delay. Code 6
 * sets up the licence alarm, daily backup, workers and title alarm, and code 9 runs the seller
 * licence check. Codes 3, 5 and 6 catch any exception and end the run quietly, so a failure there
 * never reaches the thread running this task.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.lannotro.backup.google.GDriveBackupScheduleReceiver;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.reminder.AlarmTitulosReceiver;
import com.lannotro.vendas.reminder.AvisoFimLicencaReceiver;
import com.lannotro.vendas.widget.CheckLicenceVendedorWorker;
import com.lannotro.vendas.widget.CheckVersionAppWorker;

import java.util.Calendar;

import app.util.AppUtils;

import app.db.DatabaseHelper;
import app.db.EventBus;
import app.sync3.LicenseNotifier;
import app.sync3.Registry;
import app.sync3.UserProfile;

import notification.NotificationUtils;

import sheet.CellWriter;

import billing.BillingHelper;

public final class a_2 implements Runnable {
    /**
     * The task code is fixed at construction and picks the switch branch each time run is called.
     */
    public final int c;

    public a_2(int taskId) {
        this.c = taskId;
    }

    @Override
    public final void run() {
        boolean notPermiteNotif;
        int i = this.c;
        switch (i) {
            case 0:
                AlarmManagerSchedulerBroadcastReceiver.a();
                break;
            case 1:
                int defaultRequestCode2 = AlarmTitulosReceiver.ZERO;
                EventBus.getInstance().post(15);
                break;
            case 2:
                EventBus.getInstance().post(3);
                break;
            case 3:
                try {
                    // If starting billing throws, the catch below ends the run without rethrowing.
                    BillingHelper.start();
                    break;
                } catch (Exception e10) {
                    e10.getMessage();
                    int flag = AppUtils.DEFAULT_FLAG;
                    return;
                }
            case 4:
                EventBus.getInstance().post(5);
                EventBus.getInstance().post(17);
                break;
            case 5:
                try {
                    // notPermiteNotif is true when notifications cannot be posted, and
                    // LicenseNotifier is told to block in that case.
                    notPermiteNotif = !NotificationUtils.canPostNotifications();
                    LicenseNotifier.setBlocked(notPermiteNotif);

                    // SALVA A QTDE DE AVISOS PARA O BADGE
                    AppUtils.putString("TMP_BADGE_NOTIF_AVISOS", String.valueOf(DatabaseHelper.getInstance().getUnreadNotificationIds().size()));
                    // Task 7 is queued only when notifications are allowed and Registry flag 16
                    // reads false, with false as its default. Otherwise the branch falls through
                    // to break, after the badge count has been saved either way.
                    if (!notPermiteNotif) {
                        if (!Registry.getFlag(16, false)) {
                            // EXECUTA A TAREFA 7 DEPOIS DE 1.5seg
                            AppUtils.postDelayed(new a_2(7), (long) 1500);
                            return;
                        }
                    }
                } catch (Exception e12) {
                    return;
                }
                break;
            case 6:
                try {
                    AppUtils.log("CheckLicenceOneTimeInitWorker", "setup");
                    int requestCode = AvisoFimLicencaReceiver.ZERO;
                    // The licence-end alarm is set up only while the current profile is not
                    // active. The other schedulers below run regardless.
                    if (!UserProfile.getCurrent().isActive()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 9);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        Calendar instance = Calendar.getInstance();
                        // The target is 09:00:00.000 today, moved to tomorrow once that moment has
                        // passed. For example, at 14:30 the first alarm fires at 09:00 the next
                        // day, and at 08:00 it fires at 09:00 the same day.
                        if (instance.after(calendar)) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // The repeat interval is 24*60*60*1000 = 86,400,000 ms, which is one day.
                        AvisoFimLicencaReceiver.scheduleLicenseAlarm(calendar.getTimeInMillis(), 24 * 60 * 60 * 1000);
                    }
                    // These calls run in order. An exception in any of them skips the rest,
                    // including logEnd, because the catch simply returns.
                    GDriveBackupScheduleReceiver.scheduleDailyBackup();
                    CellWriter.init(VMApp.instance.getApplicationContext());
                    CheckLicenceVendedorWorker.schedulePeriodicCheck();
                    CheckVersionAppWorker.scheduleCheck();
                    AlarmTitulosReceiver.scheduleDailyAlarm();
                    androidx.appcompat.widget.FixedDueSeries.c();
                    AppUtils.logEnd("CheckLicenceOneTimeInitWorker");
                    return;
                } catch (Exception e13) {
                    return;
                }
            case 7:
                EventBus.getInstance().post(18, Boolean.TRUE);
                break;
            case 8:
                EventBus.getInstance().post(3);
                break;
            case 9:
                CheckLicenceVendedorWorker.checkLicence();
                break;
            // Codes 10 through 16 all post the same event 6.
            case 10:
                EventBus.getInstance().post(6);
                break;
            case 11:
                EventBus.getInstance().post(6);
                break;
            case 12:
                EventBus.getInstance().post(6);
                break;
            case 13:
                EventBus.getInstance().post(6);
                break;
            case 14:
                EventBus.getInstance().post(6);
                break;
            case 15:
                EventBus.getInstance().post(6);
                break;
            case 16:
                EventBus.getInstance().post(6);
                break;
            default:
                // This branch is reached for any code outside 0 to 16, including negative codes.
                int activityId = MainActivity.DEFAULT_TAB;
                EventBus.getInstance().post(17);
                EventBus.getInstance().post(16);
                break;
        }
    }
}
