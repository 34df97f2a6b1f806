/*
 * Opens a number picker for one of three fields of the payment term editor, chosen by mode,
 * starting from the field's current value. A ClickHandler built with the same code, 0, 1 or 2,
 * receives the picked number.
 */
package app.report;

import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCondPagtoEditActivity;

import app.ui.FieldListAdapter;
import app.ui2.PdfShareUtils;

public final class PaymentTermClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeCondPagtoEditActivity activity;

    public PaymentTermClickListener(HomeCondPagtoEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HomeCondPagtoEditActivity editActivity;
        int i;
        String string;
        ClickHandler dialogCallback;
        // Any mode other than 0 or 1 falls to the default branch.
        switch (mode) {
            case 0:
                // The day starts at 5 if parsing throws, and a parsed day outside 1 to 31 becomes
                // 1. So "35" opens the picker at 1, and unreadable text opens it at 5.
                i = 5;
                try {
                    i = PdfShareUtils.parseInt(activity.fixedDayButton.getText().toString());
                    if (i < 1 || i > 31) {
                        i = 1;
                    }
                } catch (Exception e) {

                }
                editActivity = activity;
                string = VMApp.currentApp.getString(R.string.informe_o_dia_do_mes);
                dialogCallback = new ClickHandler(this, 0);
                editActivity.showNumberPicker(string, 1, 31, i, dialogCallback);
                return;
            case 1:
                // The installment count starts at 1 if parsing throws; the picker allows 1 to 60.
                i = 1;
                try {
                    i = PdfShareUtils.parseInt(activity.installmentCountButton.getText().toString());
                } catch (Exception e) {

                }
                editActivity = activity;
                string = VMApp.currentApp.getString(R.string.informe_as_parcelas);
                dialogCallback = new ClickHandler(this, 1);
                editActivity.showNumberPicker(string, 1, 60, i, dialogCallback);
                return;

            default:
                editActivity = activity;

                // The days value starts from the last entry in dueDateAdapter, or 0 when the list
                // is empty or that item is not an Integer; the picker allows 0 to 1800.
                i = 0;
                try {
                    if (editActivity.dueDateAdapter.getCount() > 0) {
                        FieldListAdapter adapter = editActivity.dueDateAdapter;
                        i = ((Integer) adapter.getItem(adapter.getCount() - 1)).intValue();
                    }
                } catch (Exception ex) {

                }

                string = VMApp.currentApp.getString(R.string.dias_para_o_vencimento);
                dialogCallback = new ClickHandler(this, 2);
                editActivity.showNumberPicker(string, 0, 1800, i, dialogCallback);
                return;

        }
    }
}
