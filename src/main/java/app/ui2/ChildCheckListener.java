/*
 * Keeps a row's checkbox state in sync in three places: the owner's auxiliary boolean array and
 * the Dispatcher's payload array, both at this row's position, and SalesUtils.reportFields under
 * the string at that position in the Dispatcher's target list. Both arrays and the list must be at
 * least position+1 long.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.report.Dispatcher;

import java.util.List;

import org.json.JSONException;

public final class ChildCheckListener
    implements CompoundButton.OnCheckedChangeListener
    {
    public final MultiTypeAdapter owner;
    public final int position;

    public ChildCheckListener(final MultiTypeAdapter owner, final int position)
        {
        this.owner = owner;
        this.position = position;
        }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
        {
        ((boolean[]) this.owner.auxiliary)[this.position] = isChecked;
        // owner.items must be a Dispatcher whose target list is indexed like the rows.
        final Dispatcher dialog =  (Dispatcher)this.owner.items;
        ((boolean[]) dialog.payload)[this.position] = isChecked;

        try
            {
            // If put throws JSONException, the stack trace is printed and both boolean arrays keep
            // the new state.
            SalesUtils.reportFields.put((String)(
                (List)dialog.target).get(this.position), ((boolean[]) dialog.payload)[this.position]);
        }
        catch(JSONException e)
            {
            e.printStackTrace();
            }
        }
    }
