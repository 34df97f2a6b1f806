/*
 * Static wrappers over the API 26 notification-channel and job-scheduling calls: lookups of
 * existing channels by id, builders of new channel objects, and small setters for channels and
 * JobInfo builders.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.IInterface;

public abstract class NotificationChannels {

   /**
    * Returns null if no channel with this id has been created on the manager.
    */
   public static NotificationChannel getLowChannel(NotificationManager manager) {
      return manager.getNotificationChannel("com.lannotro.CHANNEL_LOW");
   }

   public static NotificationChannel getSyncChannel(NotificationManager manager) {
      return manager.getNotificationChannel("com.lannotro.CHANNEL_SYNC");
   }

   public static NotificationChannel getDefaultChannel(NotificationManager manager) {
      return manager.getNotificationChannel("com.lannotro.CHANNEL_DEFAULT");
   }

   public static NotificationChannel getHighChannel(NotificationManager manager) {
      return manager.getNotificationChannel("com.lannotro.CHANNEL_HIGH");
   }

   /**
    * Importance 4 is NotificationManager.IMPORTANCE_HIGH; the channel exists only in memory until
    * it is passed to createNotificationChannel.
    */
   public static NotificationChannel createVendasChannel() {
      return new NotificationChannel("com.lannotro.CHANNEL_VENDAS", "Vendas", 4);
   }

   /**
    * Returns the binder behind an IInterface.
    */
   public static IBinder getServiceBinder(IInterface holder) {
      return holder.asBinder();
   }

   /**
    * Importance 2 is NotificationManager.IMPORTANCE_LOW.
    */
   public static NotificationChannel createLowChannel() {
      return new NotificationChannel("com.lannotro.CHANNEL_LOW", "Low", 2);
   }
   
   public static NotificationChannel createHighChannel() {
      return new NotificationChannel("com.lannotro.CHANNEL_HIGH", "High", 4);
   }

   /**
    * When required is true, the job waits until device storage is not low.
    */
   public static void setStorageNotLow(JobInfo.Builder builder, boolean required) {
      builder.setRequiresStorageNotLow(required);
   }
   
   public static void setBatteryNotLow(JobInfo.Builder builder, boolean required) {
      builder.setRequiresBatteryNotLow(required);
   }
   
   /**
    * Channels passed here show no launcher badge.
    */
   public static void disableBadge(NotificationChannel channel) {
      channel.setShowBadge(false);
   }



}
