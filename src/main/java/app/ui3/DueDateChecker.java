/*
 * Holds the fields of one dated entry and reports whether its start date falls on a day before
 * today, comparing whole days.
 */
package app.ui3;

import java.util.Calendar;
import java.util.Date;

import app.ui2.DateValue;
import app.util.SqlBuilder;

public final class DueDateChecker {
	public long timestamp;
	public String label;
	public DateValue startDate;
	public DateValue endDate;
	public String title;
	public String subtitle;
	public double amount;
	public String notes;

	// Compares the start date with today, both cut down to midnight.
	public final boolean isExpired() {
		Calendar today = SqlBuilder.calendarWith(14, 0, 11, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		
		Calendar start = Calendar.getInstance();
		// startDate.value must hold a Date. Any other value makes this cast throw
		// ClassCastException.
		SqlBuilder.setTimeWith((Date) this.startDate.value, start, 14, 0);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		
		// The comparison is strict, so a start date of today gives equal millisecond values and is
		// not expired. Yesterday's date is.
		return start.getTimeInMillis() < today.getTimeInMillis();
	}
}
