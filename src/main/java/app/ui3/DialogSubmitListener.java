/*
 * Turns a tap on a bottom sheet's submit control into a filled result object. That object goes to
 * a SheetActionHandler together with the parent sheet and the sheet's dialog. Mode 0 reads two
 * date pickers into a DateRange. Any other mode reads two pickers and a text field into a
 * ProductSummary. source and target are cast according to mode, so a mismatched pair throws
 * ClassCastException on click.
 */
package app.ui3;

import android.view.View;
import android.widget.EditText;

import app.ui2.DateValue;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Date;

public final class DialogSubmitListener implements View.OnClickListener {
    public final int mode;
    public final BottomSheetHelper source;
    public final Object target;
    public final SheetActionHandler handler;
    public final BottomSheetHelper parent;

    public DialogSubmitListener(BottomSheetHelper source, Object target, SheetActionHandler handler, BottomSheetHelper parent, int mode) {
        this.mode = mode;
        this.source = source;
        this.target = target;
        this.handler = handler;
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is special; every other mode value takes the default branch.
        switch (this.mode) {
        case 0:
            final FilterSheet sheet = (FilterSheet)this.source;
            sheet.getClass();
            // Both ends start at today, so a picker with no date leaves that end at today; e.g.
            // with only the end picker set, the range runs from today to that date.
            final DateValue today = DateValue.today();
            final DateRange range = (DateRange)this.target;
            range.start = today;
            range.end = DateValue.today();
            final Date d = ((DateDisplayPicker)sheet.startField).date;
            if (d != null) {
                range.start = DateValue.fromDate(d);
            }
            final Date d2 = ((DateDisplayPicker)sheet.endField).date;
            if (d2 != null) {
                range.end = DateValue.fromDate(d2);
            }
            final BottomSheetDialog dialog = sheet.dialog;
            this.handler.onSheetAction(this.parent, range, dialog);
            break;
        default:
            final DateFilterSheet sheet2 = (DateFilterSheet)this.source;
            // Unlike mode 0, an empty picker leaves the summary's existing valueFrom or valueTo
            // untouched rather than resetting it.
            final Date d3 = ((DateDisplayPicker)sheet2.fromPicker).date;
            final ProductSummary summary = (ProductSummary)this.target;
            if (d3 != null) {
                summary.valueFrom = DateValue.fromDate(d3);
            }
            final Date d4 = ((DateDisplayPicker)sheet2.toPicker).date;
            if (d4 != null) {
                summary.valueTo = DateValue.fromDate(d4);
            }
            // The label is always overwritten and becomes an empty string when the field is blank.
            summary.label = ((EditText)sheet2.textFilter).getText().toString();
            final BottomSheetDialog dialog2 = sheet2.dialog;
            this.handler.onSheetAction(this.parent, summary, dialog2);
            break;
        }
    }
}
