package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.DateSetCallback;
import app.dialog.DialogHolder;
import app.ui2.BirthdayDate;
import app.ui2.PdfShareUtils;

/**
 * A listener that handles clicks on buttons in a dialog for selecting a day and month
 * from spinners.
 *
 * <p>The listener's behavior depends on the constructor-provided {@code mode}:</p>
 * <ul>
 *   <li>{@code mode 0}: **Confirm/OK** button: Gathers the selected day and month
 *       from spinners, validates the date (e.g., checks for valid days in 30-day months),
 *       and notifies the {@link DateSetCallback}.</li>
 *   <li>{@code mode 1}: **Cancel** button: Dismisses the dialog.</li>
 *   <li>{@code default}: **Reset/Clear** button: Clears the stored {@link BirthdayDate} and
 *       notifies the callback with a zero date value for all fields.</li>
 * </ul>
 *
 * <p>The listener operates on a state object ({@link DialogHolder}) that holds
 * references to the dialog and the UI elements (like spinners).</p>
 */
public final class DayMonthDialogListener implements View.OnClickListener {

    /** Determines the specific click action to execute (OK, Cancel, or Reset). */
    public final int mode;

    /** The state container holding the dialog and UI element references. */
    public final DialogHolder state;

    /**
     * Creates a new listener for handling day/date selection dialog actions.
     *
     * @param state The {@link DialogHolder} containing the dialog and views.
     * @param mode  The operation mode (0=Confirm, 1=Cancel, default=Reset).
     */
    public DayMonthDialogListener(DialogHolder state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    /**
     * Executes the action associated with the clicked button, based on the listener's mode.
     *
     * @param v The view that was clicked (the button).
     */
    @Override
    public final void onClick(View v) {
        DialogHolder dialog = this.state;
        switch (this.mode) {
            // Spinner positions are 0-based, so position 0 is day 1 and month position 11 is
            // December (12).
            case 0: // Confirm/OK button
                // Mode 0: Confirm selection, validate date, and notify the callback.
                DateSetCallback cb = (DateSetCallback) dialog.list;
                // Without a callback nothing is validated; the dialog just closes.
                if (cb != null) {
                    // Get selected day (position + 1)
                    int day   = ((Spinner) dialog.picker).getSelectedItemPosition() + 1;
                    // Get selected month (position + 1)
                    int month = ((Spinner) dialog.view).getSelectedItemPosition() + 1;

                    // Validation Logic:
                    // 1. Day 31 is not valid for April (4), June (6), September (9), or November (11).
                    if ((month == 4 || month == 6 || month == 9 || month == 11) && day > 30) {
                        PdfShareUtils.showMessage((Activity) dialog.extra,
                                VMApp.currentApp.getString(R.string.o_mes_nao_possui_31_dias));
                        return; // Stop execution and prevent dialog dismissal.
                    }

                    // 2. Days greater than 28 are not valid for February.
                    if (month == 2 && day > 28) {
                        // No year is chosen (0 is passed on), so February is capped at 28 and the
                        // 29th is always rejected.
                        PdfShareUtils.showMessage((Activity) dialog.extra,
                                VMApp.currentApp.getString(R.string.o_mes_nao_possui_mais_de_28_dias));
                        return; // Stop execution and prevent dialog dismissal.
                    }

                    // If validation passes, notify the callback with the date components (year: 0).
                    cb.onDateSet(0, month, day);
                }
                // Dismiss the dialog after processing.
                ((AlertDialog) dialog.dialog).dismiss();
                break;

            // Cancel leaves the callback and the stored date untouched.
            case 1: // Cancel button
                // Mode 1: Just dismiss the dialog.
                ((AlertDialog) dialog.dialog).dismiss();
                break;

            default: // Reset/Clear button
                // Default mode: Reset the date data to zero in the BirthdayDate object
                // and notify the callback with clear values.
                DateSetCallback cb2 = (DateSetCallback) dialog.list;
                // Without a callback the stored BirthdayDate is left unchanged and the dialog only
                // closes.
                if (cb2 != null) {
                    // Reset the stored date components to 0.
                    BirthdayDate birth = (BirthdayDate) dialog.tag;
                    // When a callback is set, the holder's tag must be a BirthdayDate. It is
                    // zeroed in place, so every holder of the same object sees the cleared date.
                    birth.day   = 0;
                    birth.month = 0;
                    birth.year  = 0;
                    // Notify the callback with cleared values.
                    cb2.onDateSet(0, 0, 0);
                }
                // Dismiss the dialog after processing.
                ((AlertDialog) dialog.dialog).dismiss();
                break;
        }
    }
}
