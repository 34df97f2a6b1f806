/*
 * Callback that receives the new start and end dates of a range.
 */
package app.ui4;

import java.util.Date;

public interface DateRangeListener {
    void onDateRangeChanged(Date startDate, Date endDate);
}
