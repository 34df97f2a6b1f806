/*
 * Holds a day, month and year, builds them from a dashed date string, and formats them as the day
 * followed by the month name. It also replaces a contact's stored birthday event with one on the
 * next occurrence of the day and month, then sets the event's alarm. scheduleBirthdayReminder
 * reads only day and month. Birthday events are linked to the contact through maxCode and to the
 * birthday type through minValue, and both fields are written here.
 */
package app.ui2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.db.Company;
import app.db.EventKind;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.reminder.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class BirthdayDate {

    public Company contact;

    /**
     * formatDayMonth treats a date whose day, month and year sum to zero as unset, which is the
     * state the no-argument constructor leaves.
     */
    public int day = 0;

    public int month = 0;

    public int year = 0;

    public BirthdayDate() {
    }

    /**
     * The argument is not read, so every field keeps its zero default.
     */
    public BirthdayDate(int ignored) {
    }

    /**
     * Parses a date string of the form yyyy-MM-dd (optionally followed by "T...").
     *
     * @param text Date
     * @return BirthdayDate
     */
    static public BirthdayDate parseDate(String text) {
        // Only the text before the first 'T' is used, so any time part is dropped before the split
        // on dashes.
        String[] parts = PdfShareUtils.padRight(10, text.split("T")[0]).split("-");

        // Fewer than three parts returns an all-zero date instead of throwing, and any parts after
        // the third are ignored.
        if (parts.length <= 2) {
            return new BirthdayDate();
        }

        // Each part is cut to its width (4 for the year, 2 for month and day) and padded with '0'.
        // A non-numeric part makes parseInt throw NumberFormatException, which this method does
        // not catch.
        String yearText = PdfShareUtils.padWithChar('0', 4, PdfShareUtils.truncate(4, parts[0]));
        String monthText = PdfShareUtils.padWithChar('0', 2, PdfShareUtils.truncate(2, parts[1]));
        String dayText = PdfShareUtils.padWithChar('0', 2, PdfShareUtils.truncate(2, parts[2]));
        int parsedYear = Integer.parseInt(yearText);
        int parsedMonth = Integer.parseInt(monthText);
        int parsedDay = Integer.parseInt(dayText);
        BirthdayDate result = new BirthdayDate();
        result.year = parsedYear;
        result.month = parsedMonth;
        result.day = parsedDay;
        return result;
    }

    /**
     * An unset date gives the 'none' string. Otherwise the result is the day followed by the
     * item_month entry at index month - 1, so day 5 and month 3 give "5 " plus the third entry.
     * Any exception, such as month 0 or a month past the array, gives an empty string.
     */
    public final String formatDayMonth() {
        String formatted;
        try {
            if (this.year + this.month + this.day == 0) {
                formatted = VMApp.appInstance.getString(R.string.nenhum);
            } else {
                String[] months = VMApp.appInstance.getApplicationContext().getResources().getStringArray(R.array.item_month);
                formatted = this.day + " " + months[this.month - 1];
            }
        } catch (Exception e) {
            formatted = "";
        }

        return formatted;
    }

    /**
     * The steps are: collect the contact's birthday events, compute the next birthday, delete the
     * events whose date differs, and save a new event at 08:00. The new event is then reloaded and
     * its alarm set, with an optional earlier reminder.
     */
    public final void scheduleBirthdayReminder(Company contact) {
        Context cxt = VMApp.appInstance.getApplicationContext();
        EventRepository repo = new EventRepository(cxt);

        long contactId = contact.idEmpresa;
        ArrayList<ReportFilter> allEvents = repo.getEventsByCompany(contactId);
        ArrayList<ReportFilter> currentEvents = new ArrayList<>();
        EventKind birthdayType = repo.findOrCreateType("A");
        for (ReportFilter event : allEvents) {
            if (event.minValue == birthdayType.id) {
                // Select only the events related with birthday
                currentEvents.add(event);
            }
        }

        // The calendar starts from the current moment, so it keeps the current year and time of
        // day; only the day and month are replaced.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, this.day);
        date.set(Calendar.MONTH, this.month - 1);

        // Move to next year if the date has already passed today
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // A day and month that have already passed this year move to the same day next year.
        if (today.getTimeInMillis() > date.getTimeInMillis()) {
            date.add(Calendar.YEAR, 1);
        }
        // Delete events whose dates differ from the computed birthday date
        for (ReportFilter evt : currentEvents) {
            Date existingDate = (Date) evt.formatter.value;
            // The comparison is exact to the millisecond, time of day included.
            if (existingDate.getTime() != date.getTimeInMillis()) {
                // startDate serves as the event id here: it deletes the row and also cancels the
                // alarm registered under that id.
                repo.deleteEvent(evt.startDate);
                AppUtils.cancelAlarm(evt.startDate);
            }
        }

        Date todaydate = date.getTime();
        // The new event uses the birthday type as minValue, the contact id as maxCode, and
        // startTime 08:00, which the alarm below reads back.
        ReportFilter event = new ReportFilter();
        event.formatter.setMillis(todaydate.getTime());
        event.minValue = repo.findOrCreateType("A").id;
        event.maxValue = repo.findOrCreateReason("N").eventId;
        event.minCode = repo.findOrCreateActiveStatus().sequence;
        event.startTime = "08:00";
        event.maxCode = contact.idEmpresa;
        event.searchText = String.format(VMApp.appInstance.getString(R.string.aniversario_de_s), contact.fantasyOrName());
        repo.saveEvent(event);

        // The saved event's id is read from startDate and the event is reloaded by it. If nothing
        // comes back, no alarm is set.
        long currentEventId = event.startDate;
        cxt = VMApp.appInstance.getApplicationContext();
        EventRepository repo2 = new EventRepository(cxt);
        ReportFilter evt = repo2.getEvent(currentEventId);
        if (evt == null) return;

        Calendar now = Calendar.getInstance();
        Intent receiver = new Intent(cxt, AlarmReceiver.class);
        receiver.putExtra("idev", currentEventId);
        // Both the intent action and the request code are the event id, so each event gets its own
        // PendingIntent.
        receiver.setAction(String.valueOf(currentEventId));
        PendingIntent reminderAlarm = SalesUtils.broadcastPendingIntent(cxt, (int) currentEventId, receiver, 0);
        Calendar alarmTime = Calendar.getInstance();
        Date eventDate = (Date) evt.formatter.value;
        alarmTime.setTimeInMillis(eventDate.getTime());

        int hour;
        try {
            // Hour and minute are parsed from startTime "HH:mm", with any missing or non-numeric
            // part falling back to 0; "08:00" gives 8 and 0.
            hour = Integer.parseInt(evt.startTime.split(":")[0]);
        } catch (Exception e) {
            hour = 0;
        }

        alarmTime.set(Calendar.HOUR_OF_DAY, hour);

        int minute;
        try {
            minute = Integer.parseInt(evt.startTime.split(":")[1]);
        } catch (Exception e) {
            minute = 0;
        }

        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        AppUtils.cancelAlarm(currentEventId);
        // If 08:00 on the event day is already past, for example an event today set up at noon,
        // the alarm moves one year ahead.
        if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
            alarmTime.add(Calendar.YEAR, 1);
        }

        // If getting the alarm service or setting the alarm throws, the method returns and no
        // earlier reminder is set.
        try {
            long triggerAt = alarmTime.getTimeInMillis();
            AlarmManager alarmManager = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, reminderAlarm);
        } catch (Exception e) {
            return;
        }
        // A positive interval in milliseconds adds a reminder that much earlier, for example
        // 3600000 means 07:00. It is set only if that time is still after the moment captured in
        // now, and it goes through cancelAlarm and scheduleAlarm under the same event id.
        int reminderInterval = AppUtils.getReminderInterval();
        if (reminderInterval > 0) {
            alarmTime.setTimeInMillis(alarmTime.getTimeInMillis() - reminderInterval);
            if (alarmTime.getTimeInMillis() > now.getTimeInMillis()) {
                AppUtils.cancelAlarm(evt.startDate);
                AppUtils.scheduleAlarm(true, alarmTime, evt.startDate);
            }
        }

    }
}
