/*
 * Routes a check box change to one of several screens, chosen by kind. target is the receiving
 * object, and value is the item the box stands for. Each kind casts both to the types its case
 * expects.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.db.FilterItem;
import app.db.OrderTotals;
import app.db.OrderWithItems;
import app.engine.DataStream;
import app.ui3.InstallmentAdapter;
import app.ui3.ListaActions;

import com.lannotro.map.MapsWorksActivity;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	public final Object target;
    public final Object value;
    public final int kind;

	public CheckChangeListener(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                // Kind 0 marks the filter item included or not, then has the installment adapter
                // recompute its total.
                FilterItem item = (FilterItem) value;
                item.included = isChecked;
                ((InstallmentAdapter) target).updateTotal();
                break;
            case 1:
                ((ListaActions) target).onOrderChecked((OrderWithItems) value);
                break;
            case 2:
                ((ListaActions) target).onTotalsChecked((OrderTotals) value);
                break;
            default:
                // Any other kind redraws the map markers at the helper's current offset, using the
                // state of the check box passed as value. Nothing happens until the activity has a
                // helper.
                DataStream manager = ((MapsWorksActivity)target).helper;
                if (manager != null) {
                    CheckBox checkBox = (CheckBox) value;
                    manager.updateMarkers(manager.offset, checkBox.isChecked());
                }
                break;
        }
    }
}
