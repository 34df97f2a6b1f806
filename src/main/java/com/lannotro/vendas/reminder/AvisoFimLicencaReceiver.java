/*
 * Warns that the license is about to expire. scheduleLicenseAlarm either cancels the repeating
 * alarm when the license is blocked, or sets a repeating RTC_WAKEUP alarm starting 5 seconds after
 * the given timestamp. Each firing checks the days left and, at 10 or fewer, posts a notification
 * that opens the purchase screen. It then records the same message in NotificationCenter.
 */
package com.lannotro.vendas.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import notification.NotificationBuilder;
import notification.NotificationStyle;

import app.db.License;
import app.db.NotificationCenter;

public class AvisoFimLicencaReceiver extends BroadcastReceiver {
    public static final int ZERO = 0;

    /**
     * Both arguments are milliseconds. For example, with an interval of 86400000 the alarm first
     * fires at lastDejavuTimeStamp + 5000 and then about once a day.
     */
    public static void scheduleLicenseAlarm (long lastDejavuTimeStamp, long alarmInterval){
        final Context appContext=VMApp.currentApp.getApplicationContext();
        // Both branches build equal PendingIntents, with 0 as the request code and 0 as the flags.
        // This is what lets the cancel branch match the alarm the other branch set.
        final int flags=ZERO;
        if(License.isBlocked()){
            // Stop receiver
            final Context context=VMApp.currentApp.getApplicationContext();
            final AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if(alarmManager!=null){
                final PendingIntent pending=
                        SalesUtils.broadcastPendingIntent(
                                appContext,
                                flags,
                                new Intent(appContext,AvisoFimLicencaReceiver.class),
                                0);
                // Cancelling the PendingIntent and the alarm stops all further firings.
                pending.cancel();
                alarmManager.cancel(pending);
            }
        }
        else{
            // Start receiver
            final Context context=VMApp.currentApp.getApplicationContext();
            final PendingIntent pending=
                    SalesUtils.broadcastPendingIntent(
                            appContext,
                            flags,
                            new Intent(appContext,AvisoFimLicencaReceiver.class),
                            0);
            final AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // setRepeating replaces any earlier alarm with an equal PendingIntent, so calling this
            // again only moves the schedule.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    lastDejavuTimeStamp + 5000,
                    alarmInterval,
                    pending);
        }
    }

    @Override
    public void onReceive (final Context context, final Intent intent){
        final long days=SalesUtils.daysUntilLicenseExpiry();
        // Zero and negative results also qualify. For example, 12 days posts nothing, while 3 or
        // -1 posts the warning.
        if(days <= 10){
            final PendingIntent pendingIntent=SalesUtils.activityPendingIntent(context,0,new Intent(context,ComprarGlobalActivity.class));
            final NotificationBuilder nb=new NotificationBuilder(context, "com.lannotro.CHANNEL_DEFAULT");
            nb.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            nb.setPriority(5);
            final long when=System.currentTimeMillis();

            Notification no=nb.notification;
            no.when=when;
            final int dotColor=PdfShareUtils.color_range_geo_group;
            no.icon=R.drawable.notif_icon_transp;
            nb.contentIntent=pendingIntent;
            nb.contentTitle=NotificationBuilder.fromText(VMApp.currentApp.getString(R.string.chegando_ao_final_do_periodo));
            nb.contentText=NotificationBuilder.fromText(VMApp.currentApp.getString(R.string.vendas_mobile_toque_para_atualizar_para_pro));
            NotificationStyle big=new NotificationStyle(0);
            big.content=NotificationBuilder.fromText(VMApp.currentApp.getString(R.string.a_sua_licenca_do_app_vendas_mobile_esta_perto_de_acabar_adquira_a_licenca_e_continue_com_as_funcoes_pro_toque_aqui_para_adquirir_ou_acesse_o_menu_lateral_suporte_adquirir_licenca));
            nb.setStyle(big);
            final NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager!=null){
                // Id 1 is also the id AlarmReceiver posts under, so whichever is posted later
                // replaces the other.
                manager.notify(1, nb.build());
                // The in-app record is written only when a system notification was posted, using
                // kind 2.
                NotificationCenter.createNotification(context,
                        VMApp.currentApp.getString(R.string.chegando_ao_final_do_periodo),
                        VMApp.currentApp.getString(R.string.a_sua_licenca_do_app_vendas_mobile_esta_perto_de_acabar_adquira_a_licenca_e_continue_com_as_funcoes_pro_toque_aqui_para_adquirir_ou_acesse_o_menu_lateral_suporte_adquirir_licenca),
                        2);
            }
        }
    }
}
