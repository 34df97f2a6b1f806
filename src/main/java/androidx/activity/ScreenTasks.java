package androidx.activity;

import app.engine.DispatchTask;
import app.report.CalendarFragment;
import app.sales.callback.CallbackDispatcher;
import app.tasks.TaskDispatcher;
import app.ui.EventRepository;

import com.lannotro.vendas.drawer.HomeContasLancActivity2;

/* Runnable shared by several screens; the kind in a selects what b is and what is done. */
public final class ScreenTasks implements Runnable {
    public final int a;
    public final Object b;

    public ScreenTasks(Object b, int kind) {
        this.a = kind;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 2: {
                // Off the UI thread: opens the agenda's events and hands them to the calendar.
                CalendarFragment fragment = (CalendarFragment) this.b;
                EventRepository events = new EventRepository(fragment.getActivity());
                fragment.getActivity().runOnUiThread(new TaskDispatcher(2, fragment, events));
                return;
            }
            case 3: {
                // The opening balance was reversed: the account's entries and figures reload.
                HomeContasLancActivity2 activity = (HomeContasLancActivity2) ((CallbackDispatcher) ((DispatchTask) this.b).target).host;
                activity.filterByConta();
                return;
            }
            default:
                // Kinds 5, 9, 11, 13 and 14 do nothing here yet.
                return;
        }
    }
}
