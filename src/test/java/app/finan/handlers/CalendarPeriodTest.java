/*
 * Checks the period object that the finance panels step through: its bounds fall at midnight, next
 * and previous move by one month, week or day, a saved period is rebuilt from its saved mode, and
 * an explicit range replaces the mode's range.
 */
package app.finan.handlers;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

/** The period that the finance panels step through and query by (FinanFragment, HeaderNavClickListener). */
@RunWith(RobolectricTestRunner.class)
public class CalendarPeriodTest {

    @After
    public void resetLocale() {
        // Clears the static locale instance after each test so one set in a test does not leak
        // into the next.
        locale.LocaleManager.instance = null;
    }

    /**
     * Local-time millis at hour:30 with a 1-based month; clear() zeroes seconds and millis, so
     * at(2024, 2, 14, 15) is exactly 2024-02-14 15:30.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 30);
        return calendar.getTimeInMillis();
    }

    private static String text(DateValue value) {
        return value.formatPattern("yyyy-MM-dd HH:mm");
    }

    @Test
    public void aSavedPeriodIsRestoredAndStepped() {
        new CalendarPeriod(at(2024, 2, 14, 15), 2).savePrefs();
        // FinanFragment restores the panels' period from the saved settings.
        CalendarPeriod period = new CalendarPeriod(PdfShareUtils.getPreferenceInt(2, "navmode"));
        // 2024 is a leap year, so February's range ends on the 29th.
        assertEquals("2024-02-01 00:00", text(period.getRangeStart()));
        assertEquals("2024-02-29 00:00", text(period.getRangeEnd()));
        period.next();
        assertEquals("2024-03-31 00:00", text(period.getRangeEnd()));
        assertEquals(CalendarPeriod.getMonthName(2) + " 3 2024", period.formatMonthSpan().toString());
    }

    @Test
    public void weekDayAndExplicitRanges() {
        // 2024-05-15 is a Wednesday: the week runs Sunday to Saturday.
        CalendarPeriod week = new CalendarPeriod(at(2024, 5, 15, 9), 3);
        assertEquals("2024-05-12 00:00", text(week.getRangeStart()));
        assertEquals("2024-05-18 00:00", text(week.getRangeEnd()));
        week.previous();
        // One step back moves the week start exactly seven days, from May 12 to May 5.
        assertEquals("2024-05-05 00:00", text(week.getRangeStart()));

        CalendarPeriod day = new CalendarPeriod(at(2024, 12, 31, 23), 5);
        // From 31 December at 23:30, next crosses the year and both bounds land on 1 January at
        // midnight.
        day.next();
        assertEquals("2025-01-01 00:00", text(day.getRangeStart()));
        assertEquals("2025-01-01 00:00", text(day.getRangeEnd()));

        // An explicit range overrides the mode; a half-given one is ignored.
        day.setRange(at(2024, 1, 2, 8), at(2024, 1, 9, 8));
        // A start of 0L counts as not given, so the January 2 to 9 range set above stays.
        day.setRange(0L, at(2030, 1, 1, 0));
        assertEquals("2024-01-02 00:00", text(day.getRangeStart()));
        assertEquals("2024-01-09 00:00", text(day.getRangeEnd()));
        assertEquals("invalid", CalendarPeriod.getMonthName(12));
    }
}
