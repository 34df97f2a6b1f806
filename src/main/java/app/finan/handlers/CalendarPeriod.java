/*
 * Tracks a position on the calendar in current and steps through it by mode, which is passed
 * straight to Calendar as a field number: 2 is MONTH, 3 is WEEK_OF_YEAR and 5 is DAY_OF_MONTH.
 * next and previous move current by one unit of that field, alignTo snaps it to the start of its
 * day, month or week, and getRangeStart and getRangeEnd turn it into midnight bounds unless
 * setRange has stored explicit start and end calendars, which then win. formatLabel and
 * formatMonthSpan compare current with the clock to pick relative words and to tint past and
 * future periods. savePrefs writes current and mode to preferences, and the single-argument
 * constructor reads the saved time back.
 */
package app.finan.handlers;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.engine.StringUtils;
import app.sql.SqlUtils;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;

public final class CalendarPeriod {
    /**
     * Position being shown, kept at midnight by setTime and alignTo; it stays null after the
     * no-argument constructor until setTime runs.
     */
    public Calendar current;
    /**
     * Calendar field number used as the step unit; 2, 3 and 5 have their own branches, and the
     * label methods fall back to the month text for any other value.
     */
    public int mode;
    /**
     * Explicit range set by setRange; start and end are always assigned together, and getRangeEnd
     * reads end whenever start is non-null.
     */
    public Calendar start;
    public Calendar end;

    /**
     * Returns the capitalized full month name from the default locale for a zero-based month
     * index; indexes outside 0 to 11 return the literal invalid.
     */
    public static String getMonthName(int month) {
        if (month < 0 || month > 11) {
            return "invalid";
        }
        return PdfShareUtils.capitalize(new DateFormatSymbols().getMonths()[month]);
    }

    /**
     * Builds a new month-mode period on day 1 of current's month, and setTime then clears the time
     * of day. The explicit range is not carried over, so the copy's bounds come from the month
     * alone.
     */
    public final CalendarPeriod copyToMonthStart() {
        int year = this.current.get(Calendar.YEAR);
        int month = this.current.get(Calendar.MONTH);
        CalendarPeriod period = new CalendarPeriod();
        period.mode = 2;
        Calendar calendar = SqlBuilder.calendarWith(1, year, 2, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        period.setTime(calendar.getTimeInMillis());
        return period;
    }

    /**
     * An explicit start is used as it is. Otherwise month mode moves to day 1, and week mode sets
     * DAY_OF_WEEK to its smallest value (1, Sunday, whatever the locale's first weekday). Day and
     * other modes keep current's day, and every case ends at midnight.
     */
    public final DateValue getRangeStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.current.getTimeInMillis());
        Calendar calendar2 = this.start;
        if (calendar2 != null) {
            calendar.setTimeInMillis(calendar2.getTimeInMillis());
        } else {
            if (this.mode == 2) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            }
            if (this.mode == 3) {
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK));
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        DateValue value = new DateValue(2);
        value.setMillis(calendar.getTimeInMillis());
        return value;
    }

    /**
     * Month mode, and any mode other than 3 and 5, goes to formatMonthSpan. Week mode gives a
     * relative week text or a day range, and day mode gives the ontem, hoje or amanha text or a
     * date.
     */
    public final SpannableString formatLabel() {
        String str;
        int mode = this.mode;
        if (mode != 2) {
            CharSequence charSequence = "";
            if (mode == 3) {
                Calendar instance = Calendar.getInstance();
                // Week keys are the year followed by the two-digit week, e.g. 2024 and week 7 give
                // 202407, so a plain integer comparison orders weeks across years; comparing
                // current's key with now's key picks the tint.
                int parseInt = Integer.parseInt(instance.get(Calendar.YEAR) + PdfShareUtils.padWithChar('0', 2, String.valueOf(instance.get(Calendar.WEEK_OF_YEAR))));
                int parseInt2 = Integer.parseInt(this.current.get(Calendar.YEAR) + PdfShareUtils.padWithChar('0', 2, String.valueOf(this.current.get(Calendar.WEEK_OF_YEAR))));
                boolean sameYear = this.current.get(Calendar.YEAR) == instance.get(Calendar.YEAR);
                // Week starts are forced to Sunday here, independent of the locale's first
                // weekday, so the range always runs Sunday to Saturday.
                Calendar weekStart = Calendar.getInstance();
                weekStart.setTimeInMillis(this.current.getTimeInMillis());
                weekStart.setFirstDayOfWeek(1);
                weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
                weekStart.set(Calendar.HOUR_OF_DAY, 0);
                weekStart.set(Calendar.MINUTE, 0);
                weekStart.set(Calendar.SECOND, 0);
                weekStart.set(Calendar.MILLISECOND, 0);
                // The offset counts whole weeks from the start of today's week. -1, 0 and 1 select the
                // semana_passada, esta_semana and proxima_semana texts.
                Calendar nowWeekStart = Calendar.getInstance();
                nowWeekStart.setFirstDayOfWeek(1);
                nowWeekStart.set(Calendar.DAY_OF_WEEK, nowWeekStart.getFirstDayOfWeek());
                // nowWeekStart keeps the current time of day, so the gap is not a whole number of
                // weeks and rounding absorbs it: next Sunday at midnight against this Sunday at
                // 15:00 is about 6.4 days, or 0.91 weeks, which rounds to 1.
                int weekOffset = (int) Math.round((weekStart.getTimeInMillis() - nowWeekStart.getTimeInMillis()) / (7 * 86400000.0));
                Calendar weekEnd = Calendar.getInstance();
                weekEnd.setTimeInMillis(weekStart.getTimeInMillis());
                weekEnd.setFirstDayOfWeek(2);
                // Six days after the Sunday start gives the Saturday that ends the range.
                weekEnd.add(Calendar.DAY_OF_MONTH, 6);
                int firstDay = weekStart.get(Calendar.DAY_OF_MONTH);
                String firstMonth = DateFormat.format("MMM", weekStart.getTime()).toString();
                int lastDay = weekEnd.get(Calendar.DAY_OF_MONTH);
                String lastMonth = DateFormat.format("MMM", weekEnd.getTime()).toString();
                if (weekOffset == -1) {
                    str = VMApp.currentApp.getString(R.string.semana_passada);
                } else if (weekOffset == 0) {
                    str = VMApp.currentApp.getString(R.string.esta_semana);
                } else if (weekOffset == 1) {
                    str = VMApp.currentApp.getString(R.string.proxima_semana);
                } else if (firstMonth.equals(lastMonth)) {
                    str = firstDay + " - " + lastDay + " " + getMonthName(this.current.get(Calendar.MONTH));
                } else {
                    str = StringUtils.appendAll(new StringBuilder().append(firstDay).append(" ").append(firstMonth).append(" - ").append(lastDay), " ", lastMonth);
                }
                // The year is appended only when current's year differs from today's, and that
                // includes the relative week texts.
                String label = SqlUtils.newBuilder(str).append(sameYear ? "" : " " + this.current.get(Calendar.YEAR)).toString();
                SpannableString spannableString = new SpannableString(label);
                // Only weeks other than the present one are tinted: one color when current is
                // later than now, and #CC6700 when it is earlier.
                if (parseInt2 != parseInt) {
                    spannableString.setSpan(new ForegroundColorSpan(parseInt2 > parseInt ? -16776961 : Color.parseColor("#CC6700")), 0, label.length(), 0);
                }
                return spannableString;
            } else if (mode != 5) {
                return formatMonthSpan();
            } else {
                Calendar today = SqlBuilder.calendarWith(11, 0, 12, 0);
                // Seconds and millis are cleared because the tint test below compares exact
                // milliseconds with current, whose time fields are zeroed.
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                today.getTimeInMillis();
                this.current.getTimeInMillis();
                boolean otherYear = this.current.get(Calendar.YEAR) != today.get(Calendar.YEAR);
                // daysBetween values -1, 0 and 1 select the ontem, hoje and amanha texts. Any
                // other distance gives the day and month name, such as 14 March, plus the year
                // when it is not the current year.
                if (SalesUtils.daysBetween(today.getTime(), this.current.getTime()) == -1) {
                    str = VMApp.currentApp.getString(R.string.ontem);
                } else if (SalesUtils.daysBetween(today.getTime(), this.current.getTime()) == 0) {
                    str = VMApp.currentApp.getString(R.string.hoje);
                } else if (SalesUtils.daysBetween(today.getTime(), this.current.getTime()) == 1) {
                    str = VMApp.currentApp.getString(R.string.amanha);
                } else {
                    String.valueOf(this.current.get(Calendar.MONTH) + 1);
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.current.get(Calendar.DAY_OF_MONTH));
                    sb.append(" ");
                    sb.append(getMonthName(this.current.get(Calendar.MONTH)));
                    StringBuilder sb2 = SqlUtils.newBuilder(sb.toString());
                    if (otherYear) {
                        charSequence = " " + this.current.get(Calendar.YEAR);
                    }
                    sb2.append(charSequence);
                    str = sb2.toString();
                }
                SpannableString spannableString2 = new SpannableString(str);
                if (today.getTimeInMillis() != this.current.getTimeInMillis()) {
                    spannableString2.setSpan(new ForegroundColorSpan(this.current.getTimeInMillis() > today.getTimeInMillis() ? -16776961 : Color.parseColor("#CC6700")), 0, str.length(), 0);
                }
                return spannableString2;
            }
        } else {
            return formatMonthSpan();
        }
    }

    /**
     * Day mode gives the day and month name, with the year only when it differs from now, e.g. 5
     * March or 5 March 2023. Every other mode, week mode included, returns formatMonthLabel,
     * without tint or relative words.
     */
    public final String formatShortLabel() {
        int mode = this.mode;
        if (mode != 2) {
            if (mode != 5) {
                return formatMonthLabel();
            }
            Calendar instance = Calendar.getInstance();
            boolean otherYear = true;
            if (this.current.get(Calendar.YEAR) == instance.get(Calendar.YEAR)) {
                otherYear = false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(this.current.get(Calendar.DAY_OF_MONTH));
            sb.append(" ");
            sb.append(getMonthName(this.current.get(Calendar.MONTH)));
            sb.append(otherYear ? " " + this.current.get(Calendar.YEAR) : "");
            return sb.toString();
        }
        return formatMonthLabel();
    }

    /**
     * Returns the month name, followed by the year only when it falls outside the current year,
     * e.g. March or March 2023.
     */
    public final String formatMonthLabel() {
        boolean otherYear = false;
        Calendar instance = Calendar.getInstance();
        if (this.current.get(Calendar.YEAR) != instance.get(Calendar.YEAR)) {
            otherYear = true;
        }
        return getMonthName(this.current.get(Calendar.MONTH)) + (otherYear ? " " + this.current.get(Calendar.YEAR) : "");
    }

    /**
     * Returns the month name followed by the one-based month number, e.g. March 3, with the year
     * added when it differs from now, e.g. March 3 2023.
     */
    public final SpannableString formatMonthSpan() {
        String str;
        Calendar instance = Calendar.getInstance();
        // Keys use the zero-based month padded to two digits, so March 2024 gives 202402;
        // comparing the two keys tells whether current is before, after or in the present month.
        int parseInt = Integer.parseInt(instance.get(Calendar.YEAR) + PdfShareUtils.padWithChar('0', 2, String.valueOf(instance.get(Calendar.MONTH))));
        int parseInt2 = Integer.parseInt(this.current.get(Calendar.YEAR) + PdfShareUtils.padWithChar('0', 2, String.valueOf(this.current.get(Calendar.MONTH))));
        boolean sameYear = this.current.get(Calendar.YEAR) == instance.get(Calendar.YEAR);
        String monthName = getMonthName(this.current.get(Calendar.MONTH));
        String monthNumber = String.valueOf(this.current.get(Calendar.MONTH) + 1);
        String monthText = StringUtils.concat(monthName, " ", monthNumber);
        CharSequence charSequence = "";
        if (!sameYear) {
            charSequence = " " + this.current.get(Calendar.YEAR);
        }
        str = SqlUtils.newBuilder(monthText).append(charSequence).toString();
        SpannableString spannableString = new SpannableString(str);
        // Shrinks the month number that follows the month name
        spannableString.setSpan(new RelativeSizeSpan(0.6f), monthText.length() - monthNumber.length() - 1, monthText.length(), 0);
        if (parseInt2 != parseInt) {
            spannableString.setSpan(new ForegroundColorSpan(parseInt2 > parseInt ? -16776961 : Color.parseColor("#CC6700")), 0, str.length(), 0);
        }
        return spannableString;
    }

    /**
     * An explicit end is used whenever start is set, since setRange assigns both together.
     * Otherwise month mode moves to the last day (28 to 31), and week mode moves to the largest
     * DAY_OF_WEEK (7, Saturday). The result is midnight at the start of that last day, not its
     * end.
     */
    public final DateValue getRangeEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.current.getTimeInMillis());
        if (this.start != null) {
            calendar.setTimeInMillis(this.end.getTimeInMillis());
        } else {
            if (this.mode == 2) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            if (this.mode == 3) {
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        DateValue value = new DateValue(2);
        value.setMillis(calendar.getTimeInMillis());
        return value;
    }

    /**
     * Moves current in place to midnight of the given instant's day, then to day 1 in month mode
     * or to the locale's first weekday in week mode, so current must already exist. This locale
     * weekday can differ from the Sunday that formatLabel uses.
     */
    public final void alignTo(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (this.mode == 2) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (this.mode == 3) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        }
        this.current.setTimeInMillis(calendar.getTimeInMillis());
    }

    public final void alignToNow() {
        alignTo(Calendar.getInstance().getTimeInMillis());
    }

    public final SpannableString getLabel() {
        return formatLabel();
    }

    // Goes back to the period that holds today.
    public final void reset() {
        alignToNow();
    }

    /**
     * Steps current by one unit of the mode field; Calendar.add clamps the day, so January 31 plus
     * one month gives the last day of February.
     */
    public final void next() {
        this.current.add(this.mode, 1);
    }

    public final void previous() {
        this.current.add(this.mode, -1);
    }

    /**
     * Stores current's millis under timeinmillis and the mode under navmode; the int constructor
     * reads back only timeinmillis.
     */
    public final void savePrefs() {
        PdfShareUtils.putLongPref(this.current.getTimeInMillis(), "timeinmillis");
        PdfShareUtils.putIntPref(this.mode, "navmode");
    }

    /**
     * Replaces current with a new Calendar set to midnight of the given instant's day in the
     * default time zone. Mode is not applied, so no month or week snapping happens here.
     */
    public final void setTime(long millis) {
        this.current = Calendar.getInstance();
        this.current.setTimeInMillis(millis);
        this.current.set(Calendar.HOUR_OF_DAY, 0);
        this.current.set(Calendar.MINUTE, 0);
        this.current.set(Calendar.SECOND, 0);
        this.current.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Stores both bounds at midnight only when both instants are non-zero. If either is zero, the
     * call does nothing and any previous range stays in place.
     */
    public final void setRange(long startMillis, long endMillis) {
        if (startMillis != 0 && endMillis != 0) {
            this.start = Calendar.getInstance();
            this.start.setTimeInMillis(startMillis);
            this.start.set(Calendar.HOUR_OF_DAY, 0);
            this.start.set(Calendar.MINUTE, 0);
            this.start.set(Calendar.SECOND, 0);
            this.start.set(Calendar.MILLISECOND, 0);
            this.end = Calendar.getInstance();
            this.end.setTimeInMillis(endMillis);
            this.end.set(Calendar.HOUR_OF_DAY, 0);
            this.end.set(Calendar.MINUTE, 0);
            this.end.set(Calendar.SECOND, 0);
            this.end.set(Calendar.MILLISECOND, 0);
        }
    }

    // Restores the last saved position, defaulting to now
    public CalendarPeriod(int mode) {
        this.mode = 2;
        // Only the time is restored; the mode comes from the argument, not from the saved navmode
        // value.
        setTime(PdfShareUtils.getPreferenceLong(Calendar.getInstance().getTimeInMillis(), "timeinmillis"));
        this.mode = mode;
    }

    /**
     * Starts at midnight of the given instant's day with the given mode, without aligning to a
     * month or week.
     */
    public CalendarPeriod(long millis, int mode) {
        this.mode = 2;
        setTime(millis);
        this.mode = mode;
    }

    /**
     * Leaves current null and mode 0, so setTime must run before any method that reads current, as
     * copyToMonthStart does.
     */
    public CalendarPeriod() {
    }
}
