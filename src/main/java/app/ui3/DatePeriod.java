package app.ui3;

import app.ui2.DateValue;

/**
 * Start and end date of a period.
 */
public final class DatePeriod {
   /**
    * Both ends are null until a caller assigns them.
    */
   public DateValue start;
   public DateValue end;
}
