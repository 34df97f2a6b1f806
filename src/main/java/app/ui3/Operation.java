package app.ui3;

import android.app.Dialog;
import android.view.View;

import app.adapter.EntityCallback;
import app.adapter.ValueListener;
import app.db.DocumentItem;

/**
 * Listener of the document item editor (CalcInterestDialog's item form). Kind 0 edits quantity,
 * entry quantity, unit price or gross value on the numpad; kind 1 opens the cost calculator for
 * unit cost, margin and sale price; kind 2 cancels; kind 3 hands the item to the callback.
 */
public final class Operation implements View.OnClickListener, ValueListener {
    public final CalcInterestDialog editor;
    public final int kind;
    // The field that the open numpad writes to.
    public View field;

    public Operation(CalcInterestDialog editor, int kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CalcInterestDialog editor = this.editor;
        DocumentItem item = (DocumentItem) editor.item;
        switch (kind) {
            case 0: {
                this.field = view;
                NumpadDialog numpad = new NumpadDialog(editor.activity, this);
                numpad.showValue(fieldValue(item));
                numpad.show();
                return;
            }
            case 1:
                // The calculator answers through ActionCallback.onLocationPicked, which writes the
                // item and binds the form again.
                new CostCalculatorDialog(editor.activity, "V", item.unitCost, item.profitPercent, item.taxValue,
                        new ActionCallback(editor, 1)).dialog.show();
                return;
            case 2:
                ((Dialog) editor.dialog).dismiss();
                return;
            default:
                ((EntityCallback) editor.calculation).onEntity(item);
                ((Dialog) editor.dialog).dismiss();
                return;
        }
    }

    private double fieldValue(DocumentItem item) {
        if (field == editor.fineValueField) {
            return item.quantity;
        }
        if (field == editor.interestField) {
            return item.entryQuantity;
        }
        if (field == editor.interestValueField) {
            return item.unitPrice;
        }
        return item.grossValue;
    }

    // A new gross value gives a new unit price; any other change gives a new gross value.
    @Override
    public void onValueChanged(double value) {
        DocumentItem item = (DocumentItem) editor.item;
        if (field == editor.fineValueField) {
            item.quantity = value;
        } else if (field == editor.interestField) {
            item.entryQuantity = value;
        } else if (field == editor.interestValueField) {
            item.unitPrice = value;
        } else {
            item.grossValue = value;
            editor.recalculate(true);
            return;
        }
        editor.recalculate(false);
    }
}
