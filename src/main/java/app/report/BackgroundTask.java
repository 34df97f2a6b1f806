/*
 * Runs one of many small jobs, picked by an integer given at construction. run() switches on
 * taskId. Most branches only post one or two event codes through the ReportConfig singleton's
 * notifyListeners; the others call licensing, permission, notification and scheduling helpers.
 * Task 10 can post another instance of this class (task 12) with a delay, so one task can chain
 * into another. Cases 8, 10 and 11 catch and drop any exception, so a failure there ends the task
 * without any report.
 */
package app.report;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.lannotro.backup.google.GDriveBackupScheduleReceiver;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.reminder.AlarmTitulosReceiver;
import com.lannotro.vendas.reminder.AvisoFimLicencaReceiver;
import com.lannotro.vendas.widget.CheckLicenceVendedorWorker;
import com.lannotro.vendas.widget.CheckVersionAppWorker;

import java.util.Calendar;

import app.permission.PermissionUtils;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.NotificationCenter;
import app.db.ReportConfig;
import app.db.SettingsRegistry;
import app.license.billing.LicenseBillingManager;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

public final class BackgroundTask implements Runnable {
   /**
    * Picks the branch of run() and never changes, so each job needs its own instance. Ids 16 to 21
    * and any unlisted value, negative ones included, all post event 6.
    */
   public final int taskId;

   public BackgroundTask(int taskId) {
      this.taskId = taskId;
   }

   @Override
   public final void run() {
      switch(this.taskId) {
      case 0: {
         int code = MainActivity.DEFAULT_TAB;
         // Posts two event codes back to back: first 17, then 16.
         ReportConfig.getInstance().notifyListeners(17);
         ReportConfig.getInstance().notifyListeners(16);
         return;
      }
      case 1:
         AlarmManagerSchedulerBroadcastReceiver.a();
         return;
      case 2: {
         int zero = AlarmTitulosReceiver.ZERO;
         ReportConfig.getInstance().notifyListeners(15);
         return;
      }
      case 3:
         // Posts event 35 with an extra argument of 1. Cases 5, 6 and 7 post 35 with no argument.
         ReportConfig.getInstance().notifyListeners(35, 1);
         return;
      case 4:
         ReportConfig.getInstance().notifyListeners(3);
         return;
      case 5:
         ReportConfig.getInstance().notifyListeners(35);
         return;
      case 6:
         ReportConfig.getInstance().notifyListeners(35);
         return;
      case 7:
         ReportConfig.getInstance().notifyListeners(35);
         return;
      case 8:
         try {
            // Any exception from the backend call is swallowed, so this task finishes the same way
            // whether the call worked or not.
            LicenseBillingManager.notifyBackend();
         } catch (Exception e) {
            e.getMessage();
            int color = PdfShareUtils.blueColor;
         }
         return;
      case 9:
         ReportConfig.getInstance().notifyListeners(5);
         ReportConfig.getInstance().notifyListeners(17);
         return;
      case 10:
         try {
            // The permission result is used twice. setAllRead receives its negation, and task 12
            // can only be posted when it is true.
            boolean granted = PermissionUtils.isGranted();
            NotificationCenter.setAllRead(!granted);
            // Stores the number of unread notification ids as text under the badge key. For
            // example, four unread ids store "4".
            PdfShareUtils.putString("TMP_BADGE_NOTIF_AVISOS", String.valueOf(DatabaseHelper.getDefaultInstance().getUnreadNotificationIds().size()));
            // Flag 16 reads as false when it is absent. Task 12 is posted to run 1500 ms later
            // only while permission is granted and the flag is still false.
            if(granted && !SettingsRegistry.readFlag(16, false)) {
               PdfShareUtils.postDelayed(new BackgroundTask(12), 1500L);
            }
         } catch (Exception e) {
         }
         return;
      case 11:
         try {
            // The one-time worker is started here and cancelled at the end of this block. If any
            // step in between throws, the catch skips the cancel call.
            PdfShareUtils.startTask("CheckLicenceOneTimeInitWorker", "setup");
            int zero = AvisoFimLicencaReceiver.ZERO;
            if(!CompanyProfile.current().hasAttachments()) {
               // daily at 09:00, starting tomorrow if that time has passed
               Calendar calendar = Calendar.getInstance();
               calendar.set(Calendar.HOUR_OF_DAY, 9);
               calendar.set(Calendar.MINUTE, 0);
               calendar.set(Calendar.SECOND, 0);
               calendar.set(Calendar.MILLISECOND, 0);
               // Example: at 14:30, today's 09:00 has already passed, so the first alarm moves to
               // 09:00 tomorrow. At 08:15 it stays at 09:00 today.
               if(Calendar.getInstance().after(calendar)) {
                  calendar.add(Calendar.DAY_OF_MONTH, 1);
               }

               // The repeat interval of 86400000 ms is 24 hours.
               AvisoFimLicencaReceiver.scheduleLicenseAlarm(calendar.getTimeInMillis(), 86400000L);
            }

            // The backup, alarm, licence, version and title schedulers below run whether or not
            // the license alarm above was set.
            GDriveBackupScheduleReceiver.scheduleDailyBackup();
            AppUtils.rescheduleAlarms(VMApp.currentApp.getApplicationContext());
            CheckLicenceVendedorWorker.schedulePeriodicCheck();
            CheckVersionAppWorker.scheduleCheck();
            AlarmTitulosReceiver.scheduleDailyAlarm();
            androidx.appcompat.widget.FixedDueSeries.c();
            PdfShareUtils.cancelTask("CheckLicenceOneTimeInitWorker");
         } catch (Exception e) {
         }
         return;
      case 12:
         ReportConfig.getInstance().notifyListeners(18, Boolean.TRUE);
         return;
      case 13:
         ReportConfig.getInstance().notifyListeners(32);
         return;
      case 14:
         ReportConfig.getInstance().notifyListeners(3);
         return;
      case 15:
         CheckLicenceVendedorWorker.checkLicence();
         return;
      case 16:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      case 17:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      case 18:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      case 19:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      case 20:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      case 21:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      default:
         ReportConfig.getInstance().notifyListeners(6);
         return;
      }
   }
}
