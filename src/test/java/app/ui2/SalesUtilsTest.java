/*
 * Checks SalesUtils' check-digit validation of company and person numbers, and its day arithmetic.
 * The day arithmetic covers counting days with or without given weekdays, signed differences,
 * moving to the next business day and finding the end of the month. The helpers build dates with
 * an explicit hour, so the counts prove that time of day is ignored.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The company/person number checks of the client and company forms, and the day counts of agendas and due dates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SalesUtilsTest {

    private static Calendar day(int year, int month, int dayOfMonth, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time's minutes, seconds and milliseconds, so two calls
        // for the same arguments give equal instants.
        calendar.clear();
        // Calendar months are zero-based, so the helper takes 1 to 12 and subtracts one.
        calendar.set(year, month - 1, dayOfMonth, hour, 0);
        return calendar;
    }

    private static Date date(int year, int month, int dayOfMonth, int hour) {
        return day(year, month, dayOfMonth, hour).getTime();
    }

    @Test
    public void checkDigitsOfCompanyAndPersonNumbers() {
        assertTrue(SalesUtils.isValidCnpj("11.222.333/0001-81"));
        // Only the last check digit differs from the valid number, and one digit short also fails.
        assertFalse(SalesUtils.isValidCnpj("11.222.333/0001-82"));
        assertFalse(SalesUtils.isValidCnpj("11.222.333/0001-8"));
        assertFalse(SalesUtils.isValidCnpj(null));
        // The person number check of the bank slip form.
        assertTrue(SalesUtils.validateCheckDigits("52998224725", SalesUtils.weights11, 9));
        assertFalse(SalesUtils.validateCheckDigits("52998224715", SalesUtils.weights11, 9));
    }

    @Test
    public void dayCounts() {
        // Monday 2024-05-13 to Sunday 2024-05-19 without weekends: 5 days, both ends counted.
        assertEquals(5, SalesUtils.countDaysExcludingWeekdays(date(2024, 5, 13, 18), date(2024, 5, 19, 1), Arrays.asList(1, 7)));
        // 2024 is a leap year, so February 28 to March 2 counts 3 whatever the hours; reversed,
        // countDaysBetween gives 0 while daysBetween keeps the sign as −3.
        assertEquals(3, SalesUtils.countDaysBetween(date(2024, 2, 28, 23), date(2024, 3, 2, 1)));
        assertEquals(0, SalesUtils.countDaysBetween(date(2024, 3, 2, 1), date(2024, 2, 28, 23)));
        assertEquals(-3, SalesUtils.daysBetween(date(2024, 3, 2, 1), date(2024, 2, 28, 23)));
        // Saturday and Sunday move to Monday; a weekday stays.
        assertEquals("2024-05-20", SalesUtils.nextBusinessDay(day(2024, 5, 18, 10)).formatPattern("yyyy-MM-dd"));
        assertEquals("2024-05-20", SalesUtils.nextBusinessDay(day(2024, 5, 19, 10)).formatPattern("yyyy-MM-dd"));
        assertEquals("2024-05-17", SalesUtils.nextBusinessDay(day(2024, 5, 17, 10)).formatPattern("yyyy-MM-dd"));
        // In the leap year February ends on the 29th.
        assertEquals("2024-02-29", SalesUtils.endOfMonthOf(day(2024, 2, 10, 10)).formatPattern("yyyy-MM-dd"));
    }
}
