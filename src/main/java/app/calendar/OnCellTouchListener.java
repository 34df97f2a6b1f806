package app.calendar;

import java.util.Calendar;

/**
 * Told when a day of the calendar view is touched: opens the events of the given type between the
 * two dates.
 */
public interface OnCellTouchListener {
    void openEventList(String typeCalendar, Calendar fromDate, Calendar toDate);
}
