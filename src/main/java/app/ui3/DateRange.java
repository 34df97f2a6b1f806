/*
 * Mutable pair of start and end DateValue bounds, both initially null.
 */
package app.ui3;

import app.ui2.DateValue;

public final class DateRange {
	public DateValue start;
	public DateValue end;
}
