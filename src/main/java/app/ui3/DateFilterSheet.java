/*
 * Sets up a filter bottom sheet in two ways. The Activity constructor applies the date-and-text
 * layout, stores its pickers and text field, and wires six preset chips. bindListeners attaches
 * one click listener, picked by kind, to toPicker or to the ok view. applyPreset writes a date
 * range into the two pickers, so it needs them to hold DateDisplayPicker views. Each listener is
 * given this sheet, and bindListeners also passes on the SheetActionHandler.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.DialogClickHandlers;

import com.google.android.material.chip.Chip;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

import java.util.ArrayList;
import java.util.Date;

/* Bottom sheet whose listeners depend on its kind; kind 2 holds a date range and a text filter. */
public final class DateFilterSheet extends BottomSheetHelper {
    public final int kind;
    /**
     * These three are typed as Object because their contents vary by kind: the Activity
     * constructor stores DateDisplayPicker and EditText views, while kinds 0, 1 and 4 of
     * bindListeners treat toPicker as a plain clickable View.
     */
    public Object fromPicker;
    public Object toPicker;
    public Object textFilter;
    /** The chip pickers' event handler; the filter screens set it to the sheet itself. */
    public Object handler;

    /**
     * Stores only the kind, with no layout and null picker fields, so bindListeners for kinds 0, 1
     * and 4 attaches nothing unless toPicker is assigned first.
     */
    public DateFilterSheet(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Sets both pickers for modes 2 to 7; any other mode, including 0 and 1, changes nothing. Each
     * bound comes from a fresh DateValue or SalesUtils call and is passed with the dialog's
     * context. For example, mode 6 sets the from picker to startOfMonth and the to picker to
     * endOfMonth.
     */
    public void applyPreset(int mode) {
        DateDisplayPicker desde = (DateDisplayPicker) this.fromPicker;
        DateDisplayPicker ate = (DateDisplayPicker) this.toPicker;
        Dialog dialog = this.dialog;
        // These are separate ifs, but at most one can match a given mode.
        if (mode == 2) {
            desde.setDate((Date) DateValue.today().value, dialog.getContext());
            ate.setDate((Date) DateValue.today().value, dialog.getContext());
        }
        if (mode == 3) {
            desde.setDate((Date) DateValue.yesterday().value, dialog.getContext());
            ate.setDate((Date) DateValue.yesterday().value, dialog.getContext());
        }
        if (mode == 4) {
            desde.setDate((Date) SalesUtils.startOfWeek().value, dialog.getContext());
            ate.setDate((Date) SalesUtils.endOfWeek().value, dialog.getContext());
        }
        if (mode == 5) {
            desde.setDate((Date) SalesUtils.lastSevenDaysStart().value, dialog.getContext());
            ate.setDate((Date) SalesUtils.previousWeekStart().value, dialog.getContext());
        }
        if (mode == 6) {
            desde.setDate((Date) SalesUtils.startOfMonth().value, dialog.getContext());
            ate.setDate((Date) SalesUtils.endOfMonth().value, dialog.getContext());
        }
        if (mode == 7) {
            desde.setDate((Date) SalesUtils.startOfPreviousMonth().value, dialog.getContext());
            ate.setDate((Date) SalesUtils.lastDayOfPreviousMonth().value, dialog.getContext());
        }
    }

    /**
     * Returns this for chaining. Kinds 4, 0 and 1 put a DialogActionListener (variants 3, 1 and 2)
     * on toPicker, and the remaining kinds use the ok view in contentView. Each call builds a
     * fresh holder with an empty list, so binding again replaces the earlier listener and its
     * gathered items.
     */
    public final BottomSheetHelper bindListeners(SheetActionHandler data) {
        int i = this.kind;
        if (i == 4) {
            ItemHolder holder = new ItemHolder();
            holder.items = new ArrayList();
            View btnSelect = (View) this.toPicker;
            // A missing view is skipped, leaving the sheet without that listener.
            if (btnSelect != null) {
                btnSelect.setOnClickListener(new DialogActionListener(this, 3, holder, data));
            }
            return this;
        }
        if (i == 0) {
            SelectionHolder holder2 = new SelectionHolder();
            holder2.items = new ArrayList();
            View btnSelect2 = (View) this.toPicker;
            if (btnSelect2 != null) {
                btnSelect2.setOnClickListener(new DialogActionListener(this, 1, holder2, data));
            }
            return this;
        }
        if (i == 3) {
            ListHolder holder3 = new ListHolder();
            holder3.items = new ArrayList();
            View btnOk = this.contentView.findViewById(R.id.ok);
            if (btnOk != null) {
                btnOk.setOnClickListener(new DialogClickHandlers(this, holder3, data, this, 7));
            }
            return this;
        }
        // Kind 2 hands a ProductSummary, not a list holder, to a DialogSubmitListener.
        if (i == 2) {
            ProductSummary product2 = new ProductSummary();
            View btnOk = this.contentView.findViewById(R.id.ok);
            if (btnOk != null) {
                btnOk.setOnClickListener(new DialogSubmitListener(this, product2, data, this, 1));
            }
            return this;
        }
        if (i == 1) {
            ItemListHolder2 holder4 = new ItemListHolder2();
            holder4.items = new ArrayList();
            View btnSelect3 = (View) this.toPicker;
            if (btnSelect3 != null) {
                btnSelect3.setOnClickListener(new DialogActionListener(this, 2, holder4, data));
            }
            return this;
        }
        // Fallback for any kind not matched above, such as 5 or a negative value.
        ItemListHolder itemsHolder = new ItemListHolder();
        itemsHolder.items = new ArrayList();
        View btnOk = this.contentView.findViewById(R.id.ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(new DialogClickHandlers(this, itemsHolder, data, this, 10));
        }
        return this;
    }

    /**
     * The layout is applied first, so the pickers, text field and chips below are looked up in it.
     */
    public DateFilterSheet(Activity activity) {
        super(activity);
        this.kind = 2;
        setLayout(R.layout.app_sheet_filter_date_text);
        this.fromPicker = (DateDisplayPicker) this.dialog.findViewById(R.id.dt_desde);
        this.toPicker = (DateDisplayPicker) this.dialog.findViewById(R.id.dt_ate);
        this.textFilter = (EditText) this.dialog.findViewById(R.id.txt_text);
        // Each chip gets a ModeClickListener with its own index from 0 to 5; a chip absent from
        // the layout is skipped.
        View btnToday = (Chip) this.dialog.findViewById(R.id.chip_hoje);
        if (btnToday != null) {
            btnToday.setOnClickListener(new ModeClickListener(this, 0));
        }
        View btnYesterday = (Chip) this.dialog.findViewById(R.id.chip_ontem);
        if (btnYesterday != null) {
            btnYesterday.setOnClickListener(new ModeClickListener(this, 1));
        }
        View btnWeek = (Chip) this.dialog.findViewById(R.id.chip_semana);
        if (btnWeek != null) {
            btnWeek.setOnClickListener(new ModeClickListener(this, 2));
        }
        View btnLastWeek = (Chip) this.dialog.findViewById(R.id.chip_semana_passada);
        if (btnLastWeek != null) {
            btnLastWeek.setOnClickListener(new ModeClickListener(this, 3));
        }
        View btnMonth = (Chip) this.dialog.findViewById(R.id.chip_este_mes);
        if (btnMonth != null) {
            btnMonth.setOnClickListener(new ModeClickListener(this, 4));
        }
        View btnLastMonth = (Chip) this.dialog.findViewById(R.id.chip_mes_passado);
        if (btnLastMonth != null) {
            btnLastMonth.setOnClickListener(new ModeClickListener(this, 5));
        }
    }
}
