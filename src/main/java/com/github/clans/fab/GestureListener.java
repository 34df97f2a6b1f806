/*
 * Turns touches on a month grid into day selection and month changes. A tap is matched to a cell
 * by its bounds, and a fling moves the month helper one month and then redraws the view.
 */
package com.github.clans.fab;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lannotro.vendas.widget.calendar.CalendarView;

import java.util.Calendar;

/* Gesture listener; the kind in a selects the view in b. Kind 4: the agenda's month grid, where a
   tap on a day of the shown month lists its events and a sideways fling turns the month. */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int a;
    public final Object b;

    public GestureListener(int kind, Object b) {
        this.a = kind;
        this.b = b;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning true here lets GestureDetector go on to report the tap and fling that follow
        // this press.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        CalendarView view = (CalendarView) this.b;
        for (int row = 0; row < view.cells.length; row++) {
            for (int col = 0; col < view.cells[row].length; col++) {
                if (view.cells[row][col] != null && view.cells[row][col].bounds.contains((int) e.getX(), (int) e.getY())) {
                    // A tap on a day outside the shown month, or with no listener set, is not
                    // consumed.
                    if (!view.monthHelper.isWithinCurrentMonth(row, col) || view.onCellTouchListener == null) {
                        return false;
                    }
                    Calendar day = Calendar.getInstance();
                    // Only year, month and day are set, and the same Calendar is passed as start
                    // and end, so the list covers that one day.
                    day.set(view.monthHelper.getYear(), view.monthHelper.getMonth(), view.cells[row][col].day);
                    view.onCellTouchListener.openEventList("h", day, day);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A mostly vertical fling, such as velocityX 300 with velocityY -900, is not consumed.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        CalendarView view = (CalendarView) this.b;
        // A negative velocityX is a right-to-left swipe, which moves forward one month.
        if (velocityX < 0) {
            view.monthHelper.nextMonth();
        } else {
            view.monthHelper.previousMonth();
        }
        view.invalidate();
        return true;
    }
}
