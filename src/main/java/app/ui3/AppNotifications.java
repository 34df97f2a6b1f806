/*
 * Posts the app's system notifications for access being blocked or unblocked, for a license update
 * and for a pending app update, and keeps one shared progress dialog. Each notify method reads its
 * texts from VMApp.currentApp and builds a NotificationBuilder on the same channel id. Only when
 * the NotificationManager is available does it post the notification and record an entry through
 * NotificationCenter.createNotification. Each kind has its own notification id (4, 2 and 3), so a
 * repeat of one kind replaces the earlier one instead of stacking beside it.
 */
package app.ui3;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.db.NotificationCenter;
import app.ui2.SalesUtils;

import com.lannotro.vendas.NotifActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.broadcast.LocalBroadcast;
import notification.NotificationBuilder;
import notification.NotificationStyle;

public abstract class AppNotifications {
    public static final char[] promptChars =
            new char[]{'I', 'n', 'f', 'o', 'r', 'm', 'e', ' ', 'a', ' ', 's', 'e', 'n', 'h',
                    'a'};
    public static final char[] keyChars =
            new char[]{'c', 'h', 'a', 'n', 'g', 'e', 'm', 'e'};
    public static final char[] messageChars = new char[]{'S', 'e', 'n', 'h', 'a', ' ', 'i', 'n', 'v',
            '\u00e1', 'l', 'i', 'd', 'a', '.'};

    /**
     * When zero is true both the title and the body take the blocked texts, and when it is false
     * both take the unblocked texts, so the two always describe the same state.
     */
    public static void notifyAccessChanged(final Context context, final boolean zero) {
        int state = R.string.app_vendas_mobile_bloqueado;
        if (!zero) {
            state = R.string.app_vendas_mobile_desbloqueado;
        }
        String title = VMApp.currentApp.getString(state);
        state = R.string.o_gerente_bloqueu_o_acesso_ao_app;
        if (!zero) {
            state = R.string.o_gerente_desbloqueu_o_acesso_ao_app;
        }
        String info = VMApp.currentApp.getString(state);
        NotificationBuilder mBuilder = new NotificationBuilder(context, "com.lannotro.CHANNEL_HIGH");
        // No content intent is set here, unlike the other two notify methods.
        mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        mBuilder.setDefaults(5);
        // Notification.when gets the current time, which the system shows as the post time.
        mBuilder.notification.when = System.currentTimeMillis();
        mBuilder.notification.icon = R.drawable.notif_icon_transp;
        mBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
        mBuilder.setContentText(info);
        NotificationManager mManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager != null) {
            // Posting, the NotificationCenter record and the broadcast all sit inside this check,
            // so without a manager nothing is shown, stored or broadcast.
            mManager.notify(4, mBuilder.build());
            NotificationCenter.createNotification(context, title, info, 0);
            // Receivers registered for this action with LocalBroadcast learn that the access state
            // has changed.
            LocalBroadcast.getInstance(context).sendBroadcast(new Intent("com.lannotro.vendas.widget.APP_BLOQUEIO"));
        }
    }

    public static void notifyLicenseUpdated(Context context) {
        // Tapping this notification opens NotifActivity.
        Intent detailsIntent = new Intent(context, NotifActivity.class);
        PendingIntent i = SalesUtils.activityPendingIntent(context, 0,
                detailsIntent);
        NotificationBuilder mBuilder = new NotificationBuilder(context, "com.lannotro.CHANNEL_HIGH");
        mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        mBuilder.setDefaults(5);
        mBuilder.notification.when = System.currentTimeMillis();
        mBuilder.notification.icon = R.drawable.notif_icon_transp;
        mBuilder.contentIntent = i;
        mBuilder.contentTitle =
                NotificationBuilder.limitCharSequenceLength(VMApp.currentApp.getString(R.string.licenca_atualizada));
        mBuilder.setContentText(VMApp.currentApp.getString(R.string.toque_aqui_para_obter_mais_informacoes));
        NotificationManager mManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager != null) {
            mManager.notify(2, mBuilder.build());
            // The stored entry carries the fuller text os_dados_da_sua_licenca_foram_atualizados,
            // while the posted notification only asks for a tap.
            NotificationCenter.createNotification(context,
                    VMApp.currentApp.getString(R.string.licenca_atualizada),
                    VMApp.currentApp.getString(R.string.os_dados_da_sua_licenca_foram_atualizados), 0);
        }
    }

    public static void notifyAppUpdate(Context context) {
        // The Play Store URL becomes an ACTION_VIEW intent, so a tap opens it in whichever app
        // handles that URL.
        String title = VMApp.getPlayStoreUrl();
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(title));
        PendingIntent i = SalesUtils.activityPendingIntent(context, 0, myIntent);
        NotificationBuilder mBuilder = new NotificationBuilder(context, "com.lannotro.CHANNEL_HIGH");
        mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        mBuilder.setDefaults(5);
        mBuilder.notification.when = System.currentTimeMillis();
        mBuilder.notification.icon = R.drawable.notif_icon_transp;
        mBuilder.contentTitle =
                NotificationBuilder.limitCharSequenceLength(VMApp.currentApp.getString(R.string.atualize_o_vendas_mobile));
        mBuilder.contentText =
                NotificationBuilder.limitCharSequenceLength(VMApp.currentApp.getString(R.string.toque_aqui_para_atualizar));
        mBuilder.contentIntent = i;
        // Sets the expanded text to the full update instruction and the summary to app_name,
        // raising summaryTextSet alongside summaryText.
        NotificationStyle bigText = new NotificationStyle(0);
        bigText.bigText =
                NotificationBuilder.limitCharSequenceLength(VMApp.currentApp.getString(R.string.atualize_o_app_para_a_ultima_versao_estavel_toque_aqui_para_acessar_a_playstore_e_depois_clique_em_atualizar));
        bigText.summaryText =
                NotificationBuilder.limitCharSequenceLength(VMApp.currentApp.getString(R.string.app_name));
        bigText.summaryTextSet = true;
        mBuilder.setStyle(bigText);
        NotificationManager mManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager != null) {
            mManager.notify(3, mBuilder.build());
            // This record is created with 1 as its last argument, where the other two methods pass
            // 0.
            NotificationCenter.createNotification(context,
                    VMApp.currentApp.getString(R.string.atualize_o_vendas_mobile),
                    VMApp.currentApp.getString(R.string.atualize_o_app_para_a_ultima_versao_estavel_toque_aqui_para_acessar_a_playstore_e_depois_clique_em_atualizar),
                    1);
        }
    }

    /**
     * Shared by every showProgress call. Nothing in this class sets it back to null, so once a
     * dialog exists, later calls here show nothing new until the field is cleared.
     */
    public static AlertDialog progressDialog = null;

    /**
     * A call made while progressDialog is set does nothing, even with a different info text, so
     * the first message stays on screen.
     */
    public static void showProgress(Activity activity, String info) {
        if (progressDialog == null) {
            LinearLayout linearLayout_1 = new LinearLayout(activity);
            linearLayout_1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_1.setPadding(30, 30, 30, 30);
            linearLayout_1.setGravity(Gravity.START);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            linearLayout_1.setLayoutParams(params);
            ProgressBar progress = new ProgressBar(activity);
            progress.setIndeterminate(true);
            // Right padding on the spinner, in raw pixels, separates it from the message text that
            // follows it in the horizontal row.
            progress.setPadding(0, 0, 30, 0);
            progress.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            TextView messageText = new TextView(activity);
            messageText.setText(info);
            messageText.setTextColor(Color.parseColor("#000000"));
            messageText.setLayoutParams(params2);
            linearLayout_1.addView(progress);
            linearLayout_1.addView(messageText);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Because the dialog is not cancelable, back presses and outside taps leave it up;
            // only code can dismiss it.
            builder.setCancelable(false);
            builder.setView(linearLayout_1);
            progressDialog = builder.create();
            progressDialog.show();
            // The window's current attributes are copied first so that only width and height
            // change. Setting both to WRAP_CONTENT shrinks the dialog to the spinner and text
            // instead of the default dialog width.
            if (progressDialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.getWindow().setAttributes(layoutParams);
            }
        }
    }
}
