/*
 * Receives a date from a DatePickerDialog and stores it as the start or end date of the
 * InterestDialogListener's state, depending on which field opened the picker. It then shows the
 * date formatted in that field and recomputes the interest.
 */
package app.ui3;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.util.Date;
import java.util.GregorianCalendar;

import app.ui2.SalesUtils;

public final class DateSetListener2 implements DatePickerDialog.OnDateSetListener {

    public final InterestDialogListener filterHolder;
    public final View targetView;

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        // The picker's month is zero-based, which matches GregorianCalendar's month argument, so
        // it is passed unchanged. The time of day is midnight.
        final Date date = new GregorianCalendar(year, month, day).getTime();
        final int id = targetView.getId();
        final InterestDialogListener task = this.filterHolder;

        // Any view other than tbxDataInicial is treated as the end-date field.
        if (id == R.id.tbxDataInicial) {
            task.state.startDate = date;
        } else {
            task.state.endDate = date;
        }

        ((TextView) targetView).setText(SalesUtils.formatDate(date));
        // Recalculation runs only after both the state and the visible text hold the new date.
        task.state.recalculateInterest();
    }

    public DateSetListener2(final InterestDialogListener filterHolder, final View targetView) {
        super();
        this.filterHolder = filterHolder;
        this.targetView = targetView;
    }
}
