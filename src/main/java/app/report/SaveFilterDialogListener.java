/*
 * Saves the filter form when the dialog button is pressed. The description, date range and min/max
 * values are copied into the given Installment2, which is stamped with the current profile's
 * userId and stored through saveFlex. The activity then reloads its data and the dialog is closed.
 */
package app.report;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Installment2;
import app.util.SqlBuilder;

final public class SaveFilterDialogListener implements DialogInterface.OnClickListener {
    public final HomeLstFlexActivity activity;
    public final Installment2 filter;
    public final EditText descriptionInput;
    public final DateDisplayPicker startDatePicker;
    public final DateDisplayPicker endDatePicker;
    public final EditText minValueInput;
    public final EditText maxValueInput;

    public SaveFilterDialogListener(
            HomeLstFlexActivity activity,
            Installment2 filter,
            EditText descriptionInput,
            DateDisplayPicker startDatePicker,
            DateDisplayPicker endDatePicker,
            EditText minValueInput,
            EditText maxValueInput) {
        this.activity = activity;
        this.filter = filter;
        this.descriptionInput = descriptionInput;
        this.startDatePicker = startDatePicker;
        this.endDatePicker = endDatePicker;
        this.minValueInput = minValueInput;
        this.maxValueInput = maxValueInput;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        long empresaId = CompanyProfile.current().userId;
        // item is the same object as filter, so the caller's filter is changed in place, not
        // copied.
        Installment2 item = filter;
        item.label = descriptionInput.getText().toString();
        // The start date goes into the nested principal value field and the end date into the
        // nested fees value field.
        item.principal.value = startDatePicker.date;
        item.fees.value = endDatePicker.date;
        // Both bounds are parsed from the raw field text by SqlBuilder.parseValue, the minimum
        // into baseValue and the maximum into interestValue.
        item.baseValue = SqlBuilder.parseValue(minValueInput);
        item.interestValue = SqlBuilder.parseValue(maxValueInput);
        // saleId receives the userId read at the top of the method.
        item.saleId = empresaId;
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        db.saveFlex(item);
        long id = item.installmentId;
        // loadData runs only after saveFlex returns, and the dialog is then dismissed explicitly.
        activity.loadData();
        dlg.dismiss();
    }
}
