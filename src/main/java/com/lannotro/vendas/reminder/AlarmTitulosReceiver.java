/*
 * Shows a daily notification listing the payment titles due today. scheduleDailyAlarm sets a
 * one-shot alarm at the hour taken from setting 22. When that alarm fires it carries no action, so
 * onReceive sets the next day's alarm and builds the notification. showTitulosNotification queries
 * today's titles and splits them into payables and receivables. It posts either a one-line summary
 * or a list with one line per title, with a postpone button that broadcasts ACTION_ADIAR back
 * here. That broadcast cancels the notification and sets a one-hour alarm, which also arrives
 * without an action and so is handled like the daily one.
 */
package com.lannotro.vendas.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;

import app.report.BackgroundTask;
import app.report.CustomerBalanceReport;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;

import app.broadcast.LocalBroadcast;

import app.finan.handlers.AccountGroups;

import java.util.ArrayList;
import java.util.Calendar;

import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import notification.NotificationAction;
import notification.NotificationBuilder;
import notification.NotificationStyle;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SettingsRegistry;

public class AlarmTitulosReceiver extends BroadcastReceiver {

    //region Constantes
    private static final int ID_APP_TITULOS = 7000, ID_ADIAR = 7001;
    /**
     * These actions come only from notification buttons, while alarm firings arrive with no
     * action, which is how onReceive tells them apart.
     */
    public static final String ACTION_ADIAR = "com.lannotro.vendas.reminder.ADIAR_ACTION",
            ACTION_VER = "com.lannotro.vendas.reminder.VER_ACTION";
    public static final int ZERO = 0;
    //endregion
    public static void appendStyled (SpannableStringBuilder builder, String texto, Object... estilos) {
        // Each span covers only the text just appended. For example, if the builder holds 6 chars
        // and "ABC" is appended, every style is set over 6 to 9 with flags 0.
        builder.append(texto);
        for(Object estilo : estilos){
            builder.setSpan(estilo, builder.length() - texto.length(), builder.length(), ZERO);
        }
    }

    /**
     * Consulta os títulos do dia e mostra a notificação com o resumo deles.
     */
    public static void showTitulosNotification (Context context){
        Context applicationContext=context.getApplicationContext();
        try {
            // Titles from every account group whose dates fall within today to today.
            final AccountGroups financialFilters=new AccountGroups("");
            final int levels=FinanView19ReceitasEfetuadas.DEFAULT_LEVEL;
            final ArrayList<PaymentTitle>titulos= CustomerBalanceReport.queryTitleIds(financialFilters.getAllIds(),
                    DateValue.today(),DateValue.today(),"");
            // With no titles due, nothing is posted and no badge count is passed on.
            if(titulos.size()==0)return;
            BackgroundTask task=new BackgroundTask(2);
            PdfShareUtils.postRunnable(task);
            ArrayList<PaymentTitle>debitos=new ArrayList<>();
            ArrayList<PaymentTitle>recebiveis=new ArrayList<>();
            // Receivables go to one list and everything else to debts, and in the multi-title view
            // debts are listed first.
            for(PaymentTitle titulo:titulos){
                if(titulo.isReceita()) {
                    recebiveis.add(titulo);
                    continue;
                }
                debitos.add(titulo);
            }
            // A plural string built from the title count, used both as the content title and as
            // the expanded-style title.
            final String qtdeString=VMApp.getPluralString(
                    R.plurals.qtde_parcelas,
                    titulos.size(),
                    titulos.size());
            final Intent intentAdiar=new Intent(applicationContext, AlarmTitulosReceiver.class);
            intentAdiar.setAction(ACTION_ADIAR);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier postpone PendingIntent
            // each time a notification is built.
            final PendingIntent piAdiar=SalesUtils.broadcastPendingIntent(applicationContext,ZERO,intentAdiar,PendingIntent.FLAG_CANCEL_CURRENT);
            final Intent intentVer=new Intent(applicationContext, AlertaTitulosVencimActivity.class);
            final PendingIntent piVer=SalesUtils.activityPendingIntent(context,1,intentVer);
            // The count goes as text (three titles give "3") before the notification is built, so
            // it is passed even when the manager is null further down.
            PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_FINAN",String.valueOf(titulos.size()));
            final DatabaseHelper dbHelper=DatabaseHelper.getInstance(applicationContext);
            final NotificationBuilder nb=new NotificationBuilder(applicationContext, "com.lannotro.CHANNEL_DEFAULT");
            final Notification no=nb.notification;
            // A single title gets style 0 with one line: "recebimento de", or a bold "pagamento"
            // followed by "para", then the company in bold capitals, then the formatted value. The
            // company name is not truncated here.
            if(titulos.size()==1){
                final PaymentTitle titulo=titulos.get(ZERO);
                Company empresa=dbHelper.getEmpresa(titulo.companyId);
                if(empresa==null)
                    empresa=new Company();
                final SpannableStringBuilder coworker=new SpannableStringBuilder();
                if(titulo.isReceita())
                    coworker.append(VMApp.currentApp.getString(R.string.recebimento_de));
                else{
                    appendStyled(coworker,VMApp.currentApp.getString(R.string.pagamento),new StyleSpan(Typeface.BOLD));
                    coworker.append(Constants.SPACER);
                    coworker.append(VMApp.currentApp.getString(R.string.para));
                }
                coworker.append(Constants.SPACER);
                appendStyled(coworker,empresa.nameOrDefault().toUpperCase(),new StyleSpan(Typeface.BOLD));
                coworker.append(Constants.SPACER);
                coworker.append(PdfShareUtils.formatCurrency(titulo.titleValue));
                final NotificationStyle team=new NotificationStyle(0);
                team.content=NotificationBuilder.fromText(coworker);
                nb.setStyle(team);
            }
            else{
                // Several titles get style 1 with one entry per title. Company names are cut by
                // truncateWithEllipsis to 15, keeping each row short.
                final NotificationStyle team=new NotificationStyle(1);
                team.content=new ArrayList<CharSequence>();
                for(PaymentTitle titulo:debitos){
                    Company empresa=dbHelper.getEmpresa(titulo.companyId);
                    if(empresa==null)
                        empresa=new Company();
                    final SpannableStringBuilder coworker=new SpannableStringBuilder();
                    appendStyled(coworker,VMApp.currentApp.getString(R.string.pagar),new StyleSpan(Typeface.BOLD));
                    coworker.append(Constants.SPACER);
                    coworker.append(VMApp.currentApp.getString(R.string.para));
                    coworker.append(Constants.SPACER);
                    appendStyled(coworker,PdfShareUtils.truncateWithEllipsis(15,empresa.nameOrDefault().toUpperCase()),new StyleSpan(Typeface.BOLD));
                    coworker.append(Constants.SPACER);
                    coworker.append(PdfShareUtils.formatCurrency(titulo.titleValue));
                    ((ArrayList<CharSequence>)team.content).add(NotificationBuilder.fromText(coworker));
                }
                for(PaymentTitle titulo:recebiveis){
                    Company empresa=dbHelper.getEmpresa(titulo.companyId);
                    if(empresa==null)
                        empresa=new Company();
                    final SpannableStringBuilder coworker=new SpannableStringBuilder();
                    coworker.append(VMApp.currentApp.getString(R.string.receber_de)).append(Constants.SPACER);
                    appendStyled(coworker,PdfShareUtils.truncateWithEllipsis(15,empresa.nameOrDefault().toUpperCase()),new StyleSpan(Typeface.BOLD));
                    coworker.append(Constants.SPACER).append(PdfShareUtils.formatCurrency(titulo.titleValue));
                    ((ArrayList<CharSequence>)team.content).add(NotificationBuilder.fromText(coworker));
                }
                team.title=NotificationBuilder.fromText(qtdeString);
                team.summaryText=NotificationBuilder.fromText(applicationContext.getString(R.string.app_name));
                team.bigStyle=true;
                nb.setStyle(team);
                // onlyAlertOnce and the badge number are set only in the multi-title case.
                nb.onlyAlertOnce=true;
                nb.number=titulos.size();
            }
            nb.setFlag(Notification.FLAG_AUTO_CANCEL,true);
            nb.setPriority(5);
            no.when=System.currentTimeMillis();
            // The group icon is used when more than one title is listed.
            no.icon=titulos.size()>1?R.drawable.notif_icon_transp_grupo:R.drawable.notif_icon_transp;
            nb.contentTitle=NotificationBuilder.fromText(qtdeString);
            nb.contentText=NotificationBuilder.fromText(VMApp.currentApp.getString(R.string.toque_para_ver_os_vencimentos));
            nb.contentIntent=piVer;
            nb.group="KEY_GRUPO_TITULOS";
            final String adiarString=VMApp.currentApp.getString(R.string.adiar_1_hora);
            nb.actions.add(new NotificationAction(android.R.drawable.ic_menu_recent_history,adiarString,piAdiar));
            final NotificationManager manager=(NotificationManager)applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The unread-update broadcast goes out only after the notification was actually
            // posted.
            if(manager!=null){
                manager.notify(ID_APP_TITULOS,nb.build());
                LocalBroadcast.getInstance(applicationContext).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Agenda o alarme único inicial. O próprio alarme se reagendará para o dia seguinte.
     */
    public static void scheduleDailyAlarm (){
        try {
            final Context context=VMApp.currentApp.getApplicationContext();
            final int dotColor=PdfShareUtils.color_range_geo_group;
            // Setting 22 is an hour of day, "9" by default. An empty value or "0" turns the alert
            // off, so midnight cannot be chosen. A non-numeric value throws inside parseInt, is
            // caught, and leaves no alarm set.
            final String horaTexto=SettingsRegistry.readValue(22,"9");
            if(horaTexto.isEmpty()||horaTexto.equals("0")){
                Log.i("AlarmTitulosReceiver","Alerta de titulos desativado pelo usuario.");
                return;
            }
            final Calendar c=Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(horaTexto));
            c.set(Calendar.MINUTE,ZERO);
            c.set(Calendar.SECOND,ZERO);
            c.set(Calendar.MILLISECOND,ZERO);
            final Calendar now=Calendar.getInstance();
            // If today's hour has already passed the alarm moves to tomorrow. For example, hour 9
            // at 10:15 gives tomorrow at 09:00:00.000.
            if(now.after(c)){
                c.add(Calendar.DAY_OF_MONTH,1);
            }
            // Uses 7000 as the request code, so rescheduling replaces the previous daily alarm
            // instead of adding another.
            setAlarm(ID_APP_TITULOS,c.getTimeInMillis(),context);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * RTC does not wake the device; the alarm is delivered at the first wake after
     * triggerAtMillis, and setAndAllowWhileIdle lets it run during idle.
     */
    public static void setAlarm (int requestCode, long triggerAtMillis, Context ctx){
        final Intent intent=new Intent(ctx,AlarmTitulosReceiver.class);
        intent.setData(Uri.parse("myalarms:"+requestCode));
        final Context appContext=VMApp.currentApp.getApplicationContext();
        final int flags=ZERO;
        // The PendingIntent differs only by request code, so an alarm with code 7001 does not
        // replace the one with code 7000. Setting the same code again replaces the earlier alarm.
        final PendingIntent pi=
                SalesUtils.broadcastPendingIntent(
                        appContext,
                        requestCode,
                        new Intent(appContext,AlarmTitulosReceiver.class),
                        flags);
        final AlarmManager alarmManager=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC,triggerAtMillis,pi);
    }

    @Override
    public void onReceive (Context context, Intent intent){
        Log.i("AlarmTitulosReceiver","onReceive: AlarmTitulosReceiver");
        try {
            final String action=intent.getAction();
            // A null action means an alarm fired, daily or postponed. The next day's alarm is set
            // before the query, so it stands even if showing fails.
            if(action==null){
                scheduleDailyAlarm();
                showTitulosNotification(context);
            }
            else{
                final NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Either button clears both notification ids before acting.
                manager.cancel(ID_APP_TITULOS);
                manager.cancel(ID_ADIAR);
                if(ACTION_ADIAR.equals(action)){
                    Calendar c = Calendar.getInstance();
                    // The postpone alarm is set one hour from now under request code 7001.
                    c.add(Calendar.HOUR,1);
                    setAlarm(ID_ADIAR,c.getTimeInMillis(),context);
                }
                else if(ACTION_VER.equals(action)){
                    Intent i=new Intent(context.getApplicationContext(),AlertaTitulosVencimActivity.class);
                    // A receiver context has no task of its own, so NEW_TASK is needed to start an
                    // activity. CLEAR_TASK also clears whatever task the screen already has.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
