/*
 * Plain data holder with no constructor or methods. Its public, non-final fields keep one form's
 * widgets (rows, labels, radio buttons, end-date picker, spinners, adapters, dialog, activity)
 * next to its values (recurring flag, repeat count and text, four doubles). Each field starts
 * null, zero or false until assigned.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.PaymentTitle;
import app.home.HomeMenu;
import app.report.DynamicCallback;
import app.ui.ContaSpinnerAdapter;
import app.ui.FormaCobrancaAdapter;

import com.lannotro.vendas.dlg.DateDisplayPicker;

public final class EventFormState {
    public HomeMenu recurrence;
    public boolean recurring;
    public int repeatCount;
    public String repeatText;
    /**
     * startValue, endValue, total and stepValue are independent fields; nothing here derives one
     * from the others.
     */
    public double startValue;
    public double endValue;
    public double total;
    public double stepValue;
    public View dateRow;
    public View timeRow;
    public TextView dateLabel;
    public TextView timeLabel;
    public View repeatRow;
    public TextView repeatLabel;
    public View notesRow;
    public TextView summaryLabel;
    public RadioButton radioDaily;
    public RadioButton radioWeekly;
    public RadioButton radioMonthly;
    public RadioButton radioYearly;
    public RadioButton radioNever;
    public RadioButton radioAfter;
    public DateDisplayPicker endDatePicker;
    public EditText noteInput;
    public RadioButton radioOnDate;
    public RadioButton radioAllDay;
    public PaymentTitle eventModel;
    public TextView notesIcon;
    public FormaCobrancaAdapter typeAdapter;
    public EditText descriptionInput;
    public ContaSpinnerAdapter motiveAdapter;
    public RadioButton radioCustom;
    public DynamicCallback pickerHelper;
    public AlertDialog dialog;
    public Activity activity;
    public Spinner typeSpinner;
    public Spinner statusSpinner;
}
