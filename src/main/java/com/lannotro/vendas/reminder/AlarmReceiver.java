/*
 * Turns an alarm broadcast into a reminder notification. The intent action carries the numeric
 * event id. The event is loaded through EventRepository and given its kind, reason and company,
 * each replaced by an empty object when the lookup finds none. Its texts then become the title and
 * subtitle. Only events whose kind code is "A" get a tap action, which opens the birthday list.
 * Any exception, including a non-numeric action, ends the work without showing anything.
 */
package com.lannotro.vendas.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.EventKind;
import app.db.EventReason;
import app.db.SettingsRegistry;

import app.ui.EventIconAdapter;
import app.ui.EventRepository;
import app.ui.ReportFilter;

import notification.NotificationBuilder;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent input) {
        try {
            // Without an action there is no event id to load.
            if (input.getAction() == null) return;

            // A non-numeric action throws NumberFormatException, which the outer catch swallows,
            // so no notification appears.
            final long id = Long.parseLong(input.getAction());

            final EventRepository storyline = new EventRepository(context);
            final ReportFilter note = storyline.getEvent(id);

            if (note == null) return;

            // The kind is looked up by minValue, the reason by maxValue, and the company by
            // maxCode.
            note.person = storyline.getType(note.minValue);
            note.account = storyline.getReason(note.maxValue);

            note.category = DatabaseHelper.getInstance(context).getEmpresa(note.maxCode);
            // These empty defaults keep the later reads of nameOrDefault, code, points and label
            // from hitting null.
            if (note.category == null)
                note.category = new Company();

            if (note.person == null)
                note.person = new EventKind();

            if (note.account == null)
                note.account = new EventReason();

            final String txtContent = note.note;

            // The title is picked by firstNonEmpty in two steps: first between the company name
            // and the reminder string, then between searchText and that result.
            String txtTitle = PdfShareUtils.firstNonEmpty(note.category.nameOrDefault(), VMApp.currentApp.getString(R.string.vendas_mobile_lembrete));
            txtTitle = PdfShareUtils.firstNonEmpty(note.searchText, txtTitle);

            // The subtitle is the kind and reason text, then Constants.SEPARATOR, then the note
            // itself.
            final String txtSubtitle = getAccountReason(note).concat(Constants.SEPARATOR).concat(txtContent);

            // pIntent stays null for every kind other than "A", so those notifications have no tap
            // action.
            PendingIntent pIntent = null;
            final Intent notificationIntent;

            //Event aniversario
            if ("A".equals(note.person.code)) {
                notificationIntent = new Intent(context, HomeLstAniversariosActivity.class);
                pIntent = SalesUtils.activityPendingIntent(context, 0, notificationIntent);
            }

            final NotificationBuilder builder = new NotificationBuilder(context, "com.lannotro.CHANNEL_DEFAULT");
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);

            long when = System.currentTimeMillis();
            builder.notification.when = when;

            // Set the small icon
            int resId = EventIconAdapter.iconForCode(note.person.points);
            // The small icon is chosen from the kind's points value.
            builder.notification.icon = resId;

            // Set the title
            builder.contentTitle = NotificationBuilder.fromText(txtTitle);

            // Set the subtitle
            builder.contentText = NotificationBuilder.fromText(txtSubtitle);

            // Sound
            Uri sound = null;
            try {
                // Setting 24 holds a sound URI. An empty value, or any failure while reading or
                // parsing it, falls back to the default notification tone.
                String tmp = SettingsRegistry.readValue(24, "");
                if (tmp.equals(""))
                    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                else {
                    sound = Uri.parse(tmp);
                }
            } catch (Exception ex) {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            builder.setSound(sound);

            builder.setPriority(4);

            // Tap action
            builder.contentIntent = pIntent;

            // SubText
            builder.subText = NotificationBuilder.fromText(VMApp.currentApp.getString(R.string.info));

            // Build
            final Notification notification = builder.build();

            final NotificationManager service =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 1 makes each new reminder replace the one still shown under that id.
            service.notify(1, notification);
        }catch (Exception e) {
        }
    }

    // Event kind name followed by the reason label, unless the reason value is "N"
    private String getAccountReason(ReportFilter note) {
        // With label "Visita" and reason value "N" this returns "Visita " with a trailing space;
        // any other reason value appends its label.
        return "".concat(note.person.label)
                .concat(" ")
                .concat(note.account.value.equals("N") ? "" : note.account.label);
    }
}
