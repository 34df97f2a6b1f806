/*
 * Supplies AccountGroups; getAccountGroups and getGroups both return getPeriod2's result unless
 * overridden.
 */
package app.finan.handlers;

public interface SecondaryPeriodProvider {
    AccountGroups getPeriod2();

    default AccountGroups getAccountGroups() {
        return getPeriod2();
    }

    default AccountGroups getGroups() {
        return getPeriod2();
    }
}
