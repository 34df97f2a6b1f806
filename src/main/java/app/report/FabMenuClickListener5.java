/*
 * Handles taps on a floating action menu's buttons, choosing the action by the kind fixed at
 * construction. Kinds 0 and 1 open list screens. Kinds 2 and 3 open a ReportOptionsDialog wired to
 * a MultiListener. Any other kind builds a ReportFilter and opens an EventDialog to add an event.
 * Every branch calls menu.a(true) before it acts.
 */
package app.report;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui2.DateValue;
import app.ui3.EventDialog;
import app.ui3.ReportOptionsDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeLstCartActivity;

import java.util.Calendar;
import java.util.Date;

public final class FabMenuClickListener5 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0 to 3 takes the default branch.
     */
    public final int kind;
    public final FloatingActionMenu menu;
    public final Activity activity;

    public FabMenuClickListener5(FloatingActionMenu menu, Activity activity, int kind) {
        this.kind = kind;
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                menu.a(true);
                activity.startActivity(new Intent(activity, HomeLstCartActivity.class));
                return;
            case 1:
                menu.a(true);
                activity.startActivity(new Intent(activity, HomeListasEnvioActivity.class));
                return;
            case 2: {
                menu.a(true);
                // The listener codes 7 and 8 are the only thing that separates the two dialog
                // branches, since both dialogs are built and shown the same way.
                final MultiListener newPedi = new MultiListener(this, 7);
                final Activity activity0 = activity;

                final ReportOptionsDialog oppresencia = new ReportOptionsDialog(activity0, newPedi);

                oppresencia.dialog.show();
                return;
            }
            case 3: {
                menu.a(true);
                final MultiListener checkNote = new MultiListener(this, 8);
                final Activity activity0 = activity;

                final ReportOptionsDialog triggerRule = new ReportOptionsDialog(activity0, checkNote);

                triggerRule.dialog.show();
                return;
            }
            default: {
                menu.a(true);
                ReportFilter reportFilter1 = new ReportFilter();
                reportFilter1.formatter = new DateValue(2);
                Activity activity2 = activity;
                EventRepository eventRepository1 = new EventRepository(activity2);

                // The type and the reason are both looked up, or created, under the code "V". The
                // filter keeps the objects found and copies their id and eventId into minValue and
                // maxValue.
                reportFilter1.minValue = (reportFilter1.person = eventRepository1.findOrCreateType("V")).id;
                reportFilter1.minValue = (reportFilter1.person = eventRepository1.findOrCreateType("V")).id;
                reportFilter1.maxValue = (reportFilter1.account = eventRepository1.findOrCreateReason("V")).eventId;

                Calendar cal = Calendar.getInstance();
                // The calendar starts at the date held by the DateValue. The cast needs
                // formatter.value to be a Date, and any other type throws ClassCastException here.
                cal.setTimeInMillis(((Date) reportFilter1.formatter.value).getTime());

                CallbackAction callback = new CallbackAction(this, 7);
                // The dialog gets the calendar, the prepared filter and a CallbackAction with code
                // 7, and its title is set before show4 is called.
                EventDialog agenda = new EventDialog(activity2, cal, reportFilter1, callback);

                String incluir_evento = VMApp.instance.getString(R.string.incluir_evento);
                agenda.builder.setTitle(incluir_evento);

                agenda.show4();
                return;
            }
        }
    }
}
