/*
 * Supplies a CalendarPeriod; getNavigator returns getPeriod's result unless overridden.
 */
package app.finan.handlers;

public interface PeriodProvider {
    CalendarPeriod getPeriod();

    default CalendarPeriod getNavigator() {
        return getPeriod();
    }
}
