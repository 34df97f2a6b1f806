package androidx.transition;

import android.view.View;
import android.widget.Button;

import app.adapter.DateSetCallback;
import app.ui2.BirthdayDate;

/*
 * The birthday picker's answer on the company screen: the day and month chosen go into the
 * BirthdayDate held by the button's tag, which the save reads back, and the button shows them.
 */
public final class BirthdaySetCallback implements DateSetCallback {
    public final View a;

    public BirthdaySetCallback(View view) {
        this.a = view;
    }

    @Override
    public final void onDateSet(int year, int month, int day) {
        BirthdayDate date = (BirthdayDate) this.a.getTag();
        date.year = year;
        date.month = month;
        date.day = day;
        ((Button) this.a).setText(date.formatDayMonth());
    }
}
