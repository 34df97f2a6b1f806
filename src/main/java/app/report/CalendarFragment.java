/*
 * Shows the agenda as a month calendar and acts as the listener for its cells, month changes,
 * event dialogs and back presses. Choosing a date opens an EventDialog with this fragment as its
 * callback, and the dialog's response redraws the calendar. The options menu turns the chosen
 * period into start and end Calendars and opens the ListaEventos screen with them.
 */
package app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.adapter.ActionClickListener;
import app.adapter.DateSelectionListener;
import app.adapter.OnChangeMonthListener;
import app.adapter.ResponseCallback;
import app.calendar.OnCellTouchListener;
import app.util.SqlBuilder;
import app.ui.ReportFilter;
import app.ui2.StorageQueue;
import app.ui3.EventDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.ListaEventos;
import com.lannotro.vendas.widget.calendar.CalendarView;

import java.util.Calendar;

public class CalendarFragment extends Fragment implements OnCellTouchListener, DateSelectionListener, ResponseCallback, OnChangeMonthListener, LifecycleListener {

    public CalendarView calendarView;

    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    public long lastBackPressTime;

    public CalendarFragment() {
        super();
        this.calendarView = null;
    }

    @Override
    public final void onDateSet(ReportFilter filter, Calendar createdAt) {
        // A null filter means a new event, so the title is built with the incluir string;
        // otherwise it uses editar.
        EventDialog dialog = new EventDialog(this.getActivity(), createdAt, filter, this);
        String string = VMApp.currentApp.getString(R.string.s_evento);
        String action = filter == null ? VMApp.currentApp.getString(R.string.incluir) : VMApp.currentApp.getString(R.string.editar);
        String title = String.format(string, action);
        dialog.builder.setTitle(title);
        dialog.show4();
    }

    /** Finishes the activity on a second back press within two seconds, otherwise shows a hint. */
    @Override
    public final boolean check() {
        if (this.lastBackPressTime + 2000L > System.currentTimeMillis()) {
            this.requireActivity().finish();
            return false;
        } else {
            Toast.makeText(this.getContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Passes the period type code ("h", "m" or "s") and both bounds as epoch milliseconds under
     * the extras tipo, ini and fim.
     */
    public final void openEventList(String typeCalendar, Calendar fromDate, Calendar toDate) {
        Intent intent = new Intent(this.getActivity(), ListaEventos.class);
        intent.putExtra("tipo", typeCalendar);
        intent.putExtra("ini", fromDate.getTimeInMillis());
        intent.putExtra("fim", toDate.getTimeInMillis());
        this.startActivity(intent);
    }

    public final void refreshCalendar() {
        calendarView.invalidate();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentActivity activity = this.getActivity();
        activity.getMenuInflater().inflate(R.menu.menu_agenda, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the root of agenda_fragment are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.agenda_fragment, null);
        this.setHasOptionsMenu(true);
        calendarView = (CalendarView) view.findViewById(R.id.calendar);

        this.calendarView.setOnCellTouchListener(this);
        this.calendarView.setOnChangeMonth(this);

        StorageQueue.getStorageQueue().post(new androidx.activity.ScreenTasks(this, 2));

        FloatingActionMenu fabMenu = (FloatingActionMenu) view.findViewById(R.id.mnuFabA);
        FloatingActionButton fabEvent = (FloatingActionButton) view.findViewById(R.id.fab_novo_evento);

        ActionClickListener listener = new ActionClickListener(2, this, fabMenu);

        fabEvent.setOnClickListener(listener);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Base Calendar for every menu action, with minute and second both forced to 1. The month
        // and week cases keep that time of day while changing the date.
        Calendar calendar = SqlBuilder.newCalendar(11, 0, 10, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);

        int month;
        int year;
        int lastDay;
        Calendar today = Calendar.getInstance();

        switch (item.getItemId()) {
            case R.id.action_evento_hoje:
                // For today the same Calendar instance is passed as both start and end.
                this.openEventList("h", calendar, calendar);
                break;
            case R.id.action_evento_mes:
                year = calendarView.monthHelper.getYear();
                month = calendarView.monthHelper.getMonth();
                // set(year, month, 1) changes only the date fields, so the start keeps the base
                // time of day. The end is built on the current moment and keeps the current time
                // of day. For a 30-day month the range runs from day 1 to day 30.
                calendar.set(year, month, 1);
                lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                today.set(year, month, lastDay);
                this.openEventList("m", calendar, today);
                break;
            case R.id.action_evento_semana:
                // The week runs from Sunday to Saturday whatever the default locale's first day
                // of the week.
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                today.setFirstDayOfWeek(Calendar.SUNDAY);
                // The end starts from the start's instant, so setting Saturday moves it six days
                // forward within the same Sunday-first week.
                today.setTimeInMillis(calendar.getTimeInMillis());
                today.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                this.openEventList("s", calendar, today);
        }
        // Every item id is reported as consumed, including ids not handled above.
        return true;
    }

    @Override
    public final void onResponse(ReportFilter result) {
        // Called back by the EventDialog built in onDateSet, so the calendar redraws after the
        // dialog responds.
        this.refreshCalendar();
    }
}
