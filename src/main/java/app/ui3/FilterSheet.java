/*
 * Builds a filter bottom sheet in one of two layouts, chosen by the mode argument. Mode 1 shows a
 * single text field with an OK button and a keyboard action; any other mode shows a start and end
 * date picker plus quick-period chips. The same two fields hold the views of whichever layout is
 * built, so their runtime types depend on the mode. applyPeriod casts both fields to date pickers,
 * which makes it usable only in date mode. onOk attaches the submit handler to the ok button when
 * the layout has one and returns the sheet for chaining.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ClickHandler;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Date;

public final class FilterSheet extends BottomSheetHelper {
    /**
     * Holds an AutoCompleteTextView in text mode and a DateDisplayPicker in date mode.
     */
    public final TextView startField;
    /**
     * Typed as Object because text mode stores the sheet itself here, while date mode stores the
     * end date picker.
     */
    public final Object endField;

    public FilterSheet(Context context, int mode) {
        super(context);

        if (mode == 1) {
            this.endField = this;
            // text mode
            ClickHandler clickListener = new ClickHandler(this, 16);
            SearchActionListener editorListener = new SearchActionListener(this);


            // The keyboard resize mode and the expanded state are both set inside this null check,
            // so a missing window leaves the sheet in its default state.
            if (this.dialog.getWindow() != null) {
                this.dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                this.dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            this.setLayout(R.layout.app_sheet_filter_input_text);

            View view_ok = this.contentView.findViewById(R.id.ok);

            this.startField = (AutoCompleteTextView) this.contentView.findViewById(R.id.txt_text);
            ImageView view_clear = (ImageView) this.contentView.findViewById(R.id.btnClear);

            view_ok.setOnClickListener(clickListener);
            // The text can be submitted through either the OK click or the keyboard editor action.
            this.startField.setOnEditorActionListener(editorListener);
        } else {
            // date mode
            this.setLayout(R.layout.app_sheet_filter_lote_date);

            // Date mode finds its views through dialog.findViewById, whereas text mode searches
            // contentView.
            this.startField = (DateDisplayPicker) this.dialog.findViewById(R.id.dt_desde);
            this.endField = (DateDisplayPicker) this.dialog.findViewById(R.id.dt_ate);

            // Each chip is optional in the layout, and a missing one is skipped. The chips pass
            // codes 0 to 5 to PeriodSelectListener in the order they are looked up.
            View chip = (Chip) this.dialog.findViewById(R.id.chip_hoje);
            if (chip != null) {
                chip.setOnClickListener(new PeriodSelectListener(this, 0));
            }

            chip = (Chip) this.dialog.findViewById(R.id.chip_ontem);
            if (chip != null) {
                chip.setOnClickListener(new PeriodSelectListener(this, 1));
            }

            chip = (Chip) this.dialog.findViewById(R.id.chip_semana);
            if (chip != null) {
                chip.setOnClickListener(new PeriodSelectListener(this, 2));
            }

            chip = (Chip) this.dialog.findViewById(R.id.chip_semana_passada);
            if (chip != null) {
                chip.setOnClickListener(new PeriodSelectListener(this, 3));
            }

            chip = (Chip) this.dialog.findViewById(R.id.chip_este_mes);
            if (chip != null) {
                chip.setOnClickListener(new PeriodSelectListener(this, 4));
            }

            chip = (Chip) this.dialog.findViewById(R.id.chip_mes_passado);
            if (chip != null) {
                chip.setOnClickListener(new PeriodSelectListener(this, 5));
            }
        }

    }

    public BottomSheetHelper onOk(SheetActionHandler handler) {
        // A new DateRange is created on each onOk call and shared with the submit listener.
        DateRange range = new DateRange();
        View okButton = contentView.findViewById(R.id.ok);

        // When the layout has no ok button, the handler is never attached, but the sheet is still
        // returned.
        if (okButton != null)
            okButton.setOnClickListener(new DialogSubmitListener(this, range, handler, this, 0));

        return this;
    }

    /**
     * Sets both pickers from freshly computed dates: 2 today, 3 yesterday, 4 this week, 6 this
     * month, 7 the previous month. 5 uses lastSevenDaysStart and previousWeekStart. Any other
     * value leaves the pickers unchanged.
     */
    public void applyPeriod(int period) {
        // Only valid in date mode. In text mode endField holds the sheet itself, so this cast
        // throws ClassCastException.
        DateDisplayPicker end = (DateDisplayPicker) this.endField;
        DateDisplayPicker start = (DateDisplayPicker) this.startField;

        Dialog dialog = this.dialog;

        // Each range is computed at call time, so repeated taps follow the current clock.
        if (period == 2) {
            start.setDate((Date) DateValue.today().value, dialog.getContext());
            end.setDate((Date) DateValue.today().value, dialog.getContext());
        }

        if (period == 3) {
            start.setDate((Date) DateValue.yesterday().value, dialog.getContext());
            end.setDate((Date) DateValue.yesterday().value, dialog.getContext());
        }

        if (period == 4) {
            start.setDate((Date) SalesUtils.startOfWeek().value, dialog.getContext());
            end.setDate((Date) SalesUtils.endOfWeek().value, dialog.getContext());
        }

        if (period == 5) {
            start.setDate((Date) SalesUtils.lastSevenDaysStart().value, dialog.getContext());
            end.setDate((Date) SalesUtils.previousWeekStart().value, dialog.getContext());
        }

        if (period == 6) {
            start.setDate((Date) SalesUtils.startOfMonth().value, dialog.getContext());
            end.setDate((Date) SalesUtils.endOfMonth().value, dialog.getContext());
        }

        if (period == 7) {
            start.setDate((Date) SalesUtils.startOfPreviousMonth().value, dialog.getContext());
            end.setDate((Date) SalesUtils.lastDayOfPreviousMonth().value, dialog.getContext());
        }

    }
}
