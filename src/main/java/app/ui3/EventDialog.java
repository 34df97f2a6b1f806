/*
 * Builds a dialog for entering or editing an event from an AlertDialog.Builder. The constructor
 * inflates the form, wires its buttons to small listeners that call back into this object,
 * attaches adapters to the type, motive and status spinners, and then starts an AsyncWorkTask with
 * this object. show4 displays the dialog. The same task is started again from onCancel, which this
 * class receives as a CancelCallback. pickTime is the shared time picker for both the start and
 * end buttons.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import app.adapter.CancelCallback;
import app.adapter.ResponseCallback;
import app.backup.TimeSetListener;
import app.report.AsyncWorkTask;
import app.report.DialogClickHandler;
import app.report.DialogClickHandler3;
import app.ui.ActionClickListener2;
import app.ui.EventTypeAdapter;
import app.ui.EventTypeAdapter3;
import app.ui.ReportFilter;
import app.ui.TipoEventoAdapter;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Calendar;

public final class EventDialog implements CancelCallback {
    public View.OnClickListener extraClickListener;
    public int startHour = 0;
    public int startMinute = 0;
    public final AlertDialog.Builder builder;
    public final Activity activity;
    public final ReportFilter event;
    public final Calendar calendar;
    public final EditText descriptionInput;
    public final EditText notesInput;
    public final Button clientButton;
    public final DateDisplayPicker datePicker;
    public final Button startTimeButton;
    public final Button endTimeButton;
    public final EventTypeAdapter typeAdapter;
    public final EventTypeAdapter3 motiveAdapter;
    public final TipoEventoAdapter statusAdapter;
    public final Spinner typeSpinner;
    public final Spinner motiveSpinner;
    public final Spinner statusSpinner;

    public EventDialog(Activity act, Calendar cal, ReportFilter ce, ResponseCallback lsn) {
        this.builder = new AlertDialog.Builder(act);
        View entryView = SqlBuilder.inflateDialogView(act, R.layout.activity_dialog_add_evento, null, this.builder);
        this.activity = act;
        // A new event (null) starts from an empty one.
        this.event = ce == null ? new ReportFilter() : ce;
        this.calendar = cal;
        this.descriptionInput = (EditText) entryView.findViewById(R.id.edtDescEv);
        this.notesInput = (EditText) entryView.findViewById(R.id.edtObsEv);
        ((ImageView) entryView.findViewById(R.id.btnAddCliente)).setOnClickListener(new ClientActionClickListener(this, 0));
        this.clientButton = (Button) entryView.findViewById(R.id.btnDlgClienteEv);
        this.clientButton.setOnClickListener(new ActionClickListener2(act, this.clientButton));
        this.datePicker = (DateDisplayPicker) entryView.findViewById(R.id.edtDtEv);
        ((ImageView) entryView.findViewById(R.id.btnConfigTipoEv)).setOnClickListener(new ConfigClickListener(this, act, 0));
        ((ImageView) entryView.findViewById(R.id.btnConfigMotivoEv)).setOnClickListener(new ConfigClickListener(this, act, 1));
        ((ImageView) entryView.findViewById(R.id.btnConfigStatusEv)).setOnClickListener(new ConfigClickListener(this, act, 2));
        // The config icons above pass this object as owner with kinds 0, 1 and 2, matching the
        // type, motive and status spinners. The time buttons, like the add-client icon, use
        // ClientActionClickListener and are told apart by kinds 1 and 2.
        this.startTimeButton = (Button) entryView.findViewById(R.id.btnHoraIniEv);
        this.startTimeButton.setOnClickListener(new ClientActionClickListener(this, 1));
        this.endTimeButton = (Button) entryView.findViewById(R.id.btnHoraFimEv);
        this.endTimeButton.setOnClickListener(new ClientActionClickListener(this, 2));
        // Each adapter also gets its context field set to the activity right after construction,
        // besides the activity passed to its constructor.
        EventTypeAdapter types = new EventTypeAdapter(act, 0);
        types.context = act;
        this.typeAdapter = types;
        EventTypeAdapter3 motives = new EventTypeAdapter3(act, 0);
        motives.context = act;
        this.motiveAdapter = motives;
        TipoEventoAdapter statuses = new TipoEventoAdapter(act, 0);
        statuses.context = act;
        this.statusAdapter = statuses;
        this.typeSpinner = (Spinner) entryView.findViewById(R.id.cmbTipoEv);
        this.motiveSpinner = (Spinner) entryView.findViewById(R.id.cmbMotEv);
        this.statusSpinner = (Spinner) entryView.findViewById(R.id.cmbStatusEv);
        this.typeSpinner.setAdapter(this.typeAdapter);
        this.motiveSpinner.setAdapter(this.motiveAdapter);
        this.statusSpinner.setAdapter(this.statusAdapter);
        // OK hands this form, the activity and the caller's ResponseCallback to DialogClickHandler
        // with code 28; Cancel goes to DialogClickHandler3 with code 29.
        this.builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(this, act, lsn, 28));
        this.builder.setNegativeButton(android.R.string.cancel, new DialogClickHandler3(this, 29));
        // The task is started last, after every field it could reach through this has been
        // assigned.
        new AsyncWorkTask(act, this).execute(new Void[0]);
    }

    public void show4() {
        // AlertDialog.Builder.show creates and shows a new dialog from the builder on each call.
        builder.show();
    }

    public void pickTime(Button btn) {
        // The picker opens at the current wall-clock time in 24-hour mode. That time is also
        // stored in startHour and startMinute, whichever button asked.
        Calendar cal = Calendar.getInstance();
        startHour = cal.get(Calendar.HOUR_OF_DAY);
        startMinute = cal.get(Calendar.MINUTE);
        // The chosen time is delivered to a TimeSetListener built with the pressed button and kind
        // 1.
        TimeSetListener listener = new TimeSetListener(btn, 1);
        TimePickerDialog dialog = new TimePickerDialog(activity, listener, startHour, startMinute, true);
        dialog.show();
    }

    @Override
    public void onCancel() {
        // Cancelling re-runs the same AsyncWorkTask that the constructor started.
        new AsyncWorkTask(activity, this).execute(new Void[0]);
    }
}
