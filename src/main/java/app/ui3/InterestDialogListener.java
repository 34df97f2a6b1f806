package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.ui2.PdfShareUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A unified listener that dispatches clicks based on its 'mode':
 *
 * <ul>
 *   <li>{@code mode 0}: Date field click → shows a {@link DatePickerDialog}</li>
 *   <li>{@code mode 1}: Clear button → resets all input fields to default values</li>
 *   <li>{@code mode 2}: Apply button → stores the entered values as temporary values
 *       and dismisses the dialog</li>
 *   <li>{@code default}: Dismisses the dialog (e.g., Cancel button)</li>
 * </ul>
 *
 * <p>The listener operates on state and UI elements held by {@link FinanceDialog}.</p>
 */
public final class InterestDialogListener implements View.OnClickListener {

    /** Determines the specific action to execute (date picker, clear, apply, dismiss). */
    public final int mode;

    /** The parent dialog containing the state and UI references. */
    public final FinanceDialog state;

    /**
     * Creates a new listener for financing dialog actions.
     *
     * @param state The {@link FinanceDialog} containing the date/amount state and view references.
     * @param mode  The operation mode (date picker, clear, apply, dismiss).
     */
    public InterestDialogListener(FinanceDialog state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    /**
     * Executes the action associated with the clicked view, based on the listener's mode.
     *
     * @param v The view that was clicked (either a date field or a button).
     */
    @Override
    public final void onClick(View v) {
        FinanceDialog dialog = this.state;
        // The mode is fixed per instance, so each view gets its own listener. Modes 0, 1 and 2
        // have actions; any other value only dismisses.
        switch (this.mode) {
            case 0: // Date field click
                // Mode 0: Open a DatePickerDialog for 'tbxDataInicial' or the other date field.
                Calendar cal = Calendar.getInstance();
                // Only the view with id tbxDataInicial edits startDate; every other view wired
                // with mode 0 edits endDate.
                Date currentDate = (v.getId() == R.id.tbxDataInicial)
                        ? (Date) dialog.startDate // 'tbxDataInicial' corresponds to startDate
                        : (Date) dialog.endDate;      // any other field corresponds to endDate

                // Set the calendar's time to the currently selected date if it exists.
                if (currentDate != null) {
                    // With no date set, the picker opens on today. Calendar.MONTH is 0-based
                    // (January is 0), which is what DatePickerDialog expects.
                    cal.setTimeInMillis(currentDate.getTime());
                }

                // Show the DatePickerDialog, passing the date setting callback.
                new DatePickerDialog(
                        (Activity) dialog.activity,
                        new DateSetListener2(this, v),
                        cal.get(Calendar.YEAR),      // Current year
                        cal.get(Calendar.MONTH),     // Current month (0-indexed)
                        cal.get(Calendar.DAY_OF_MONTH) // Current day
                ).show();
                break;

            case 1: // Clear/Reset button
                // Mode 1: Reset all fields to default (empty/zero) values and clear date state.
                dialog.startDate = null;
                // Clearing touches only the dialog's own fields and views; stored temporary values
                // change only on Apply.
                dialog.endDate = null;

                // Clear input fields.
                ((EditText) dialog.primaryField).setText("");
                ((EditText) dialog.secondaryField).setText("");
                ((EditText) dialog.tertiaryField).setText("");

                // Clear calculated value display fields.
                ((TextView) dialog.cache).setText("");
                ((TextView) dialog.apiKeyParam).setText("");
                ((TextView) dialog.apiKey).setText("0");
                ((TextView) dialog.liveUrl).setText(PdfShareUtils.formatDecimal(0.0));
                ((TextView) dialog.quotesByCode).setText(PdfShareUtils.formatDecimal(0.0));
                break;

            // The three texts are stored as typed, unparsed and possibly empty. The dialog is
            // dismissed only after all five values are written.
            case 2: // Apply/OK button
                // Mode 2: Collect field values and store them under temporary keys.
                PdfShareUtils.runInBackground("#TMP_CALC_JUROS_VALOR",
                        ((EditText) dialog.primaryField).getText().toString());
                PdfShareUtils.runInBackground("#TMP_CALC_JUROS_MULTA",
                        ((EditText) dialog.secondaryField).getText().toString());
                PdfShareUtils.runInBackground("#TMP_CALC_JUROS_JUROS",
                        ((EditText) dialog.tertiaryField).getText().toString());

                // Save start date and end date as long timestamps (0 when not set).
                PdfShareUtils.putLongPref(dialog.startDate != null ? ((Date) dialog.startDate).getTime() : 0L,
                        "#TMP_CALC_JUROS_DESDE");
                // 0 stands for "no date", so a reader cannot tell an unset date from the epoch
                // instant itself.
                PdfShareUtils.putLongPref(dialog.endDate != null ? ((Date) dialog.endDate).getTime() : 0L,
                        "#TMP_CALC_JUROS_ATE");

                // Dismiss the dialog after saving.
                ((AlertDialog) dialog.items).dismiss();
                break;

            // Nothing is written here, so previously stored temporary values stay in effect.
            default: // Cancel/Dismiss button
                // Dismiss the dialog without any state change.
                ((AlertDialog) dialog.items).dismiss();
                break;
        }
    }
}
