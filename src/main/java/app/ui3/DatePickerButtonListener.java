/*
 * Handles three buttons of a day/month/year spinner dialog held by a ConfirmDialogBuilder. Kind 0
 * confirms, kind 1 cancels and any other kind clears. Confirm reads the spinners, checks the day
 * against the month, passes the date to the DateSetCallback and dismisses. Clear reports 0, 0, 0
 * to the callback and dismisses. Cancel only dismisses.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import app.adapter.DateSetCallback;
import app.dialog.ConfirmDialogBuilder;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class DatePickerButtonListener implements View.OnClickListener {
    public final ConfirmDialogBuilder dialogHolder;

    public final int kind;


    public DatePickerButtonListener(ConfirmDialogBuilder confirmDialogBuilder, int i) {
        this.kind = i;
        this.dialogHolder = confirmDialogBuilder;
    }

    @Override
    public void onClick(View view) {
        boolean z;
        switch (this.kind) {
            case 0:
                ConfirmDialogBuilder confirmDialogBuilder = this.dialogHolder;
                DateSetCallback dateSetCallback = (DateSetCallback) confirmDialogBuilder.callback;
                if (dateSetCallback != null) {
                    // Spinner positions start at 0, so adding 1 gives day 1–31 and month 1–12; the
                    // year spinner holds the year text itself, parsed as an int.
                    int selectedItemPosition = ((Spinner) confirmDialogBuilder.daySpinner).getSelectedItemPosition() + 1;
                    int selectedItemPosition2 = ((Spinner) confirmDialogBuilder.monthSpinner).getSelectedItemPosition() + 1;
                    int parseInt = Integer.parseInt(((Spinner) confirmDialogBuilder.yearSpinner).getSelectedItem().toString());
                    // The day-in-month check runs only when daySelected is set.
                    if (confirmDialogBuilder.daySelected) {
                        // Months 4, 6, 9 and 11 accept at most 30 days; day 31 there shows a
                        // message and returns before dismissing, so the dialog stays open.
                        if (selectedItemPosition2 != 4 && selectedItemPosition2 != 6 && selectedItemPosition2 != 9 && selectedItemPosition2 != 11) {
                            z = false;
                        } else {
                            z = true;
                        }
                        if (z && selectedItemPosition > 30) {
                            PdfShareUtils.showMessage((Activity) confirmDialogBuilder.activity, VMApp.currentApp.getString(R.string.o_mes_nao_possui_31_dias));
                            return;
                        } else if (selectedItemPosition2 == 2 && selectedItemPosition > 28) {
                            PdfShareUtils.showMessage((Activity) confirmDialogBuilder.activity, VMApp.currentApp.getString(R.string.o_mes_nao_possui_mais_de_28_dias));
                            return;
                        }
                    }
                    // The callback receives year first, then month, then day.
                    dateSetCallback.onDateSet(parseInt, selectedItemPosition2, selectedItemPosition);
                }
                ((AlertDialog) this.dialogHolder.dialog).dismiss();
                return;
            case 1:
                AlertDialog alertDialog = (AlertDialog) this.dialogHolder.dialog;
                alertDialog.dismiss();
                return;
            default:
                ConfirmDialogBuilder confirmDialogBuilder2 = this.dialogHolder;
                DateSetCallback dateSetCallback2 = (DateSetCallback) confirmDialogBuilder2.callback;
                if (dateSetCallback2 != null) {
                    // Clearing reports a date of all zeros.
                    dateSetCallback2.onDateSet(0, 0, 0);
                }
                ((AlertDialog) this.dialogHolder.dialog).dismiss();
                return;

        }
    }
}
