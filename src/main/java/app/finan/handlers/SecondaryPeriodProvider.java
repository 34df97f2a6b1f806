package app.finan.handlers;

/**
 * Companion accessor that returns AccountGroups instead of a CalendarPeriod.
 */
public interface SecondaryPeriodProvider {
    AccountGroups getPeriod2();
}
