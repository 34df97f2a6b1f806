/*
 * On click, reports the held calendar's time to the optional DateSelectionListener, wrapped in a
 * fresh ReportFilter, and then closes the dialog.
 */
package app.ui3;

import android.app.Dialog;
import android.view.View;

import app.adapter.DateSelectionListener;
import app.tips.AppHelper;
import app.ui.ReportFilter;

import java.util.Calendar;
import java.util.Date;

public final class DateSetListener implements View.OnClickListener {
    public final Calendar calendar;
    public final AppHelper months;
    public final long timestamp;
    public final DateSelectionListener listener;

    public DateSetListener(AppHelper months, DateSelectionListener listener, long timestamp, Calendar calendar) {
        this.months = months;
        this.listener = listener;
        this.timestamp = timestamp;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        // The dialog held in months.context is dismissed whether or not a listener is set.
        DateSelectionListener l = this.listener;
        if (l != null) {
            long ts = this.timestamp;
            // The filter carries the stored timestamp as maxCode and the calendar's instant set
            // into the Date held by its formatter; it then goes to onDateSet together with the
            // calendar itself.
            ReportFilter r = new ReportFilter();
            r.maxCode = ts;
            Date date = (Date) r.formatter.value;
            Calendar cal = this.calendar;
            date.setTime(cal.getTime().getTime());
            l.onDateSet(r, cal);
        }
        ((Dialog) months.context).dismiss();
    }
}
