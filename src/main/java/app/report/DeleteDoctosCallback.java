/*
 * Handles the value chosen for a document: unless DoctoActivity.openIfAllowed returns true, it
 * runs a BackgroundJobTask for the document and then ends the action mode.
 */
package app.report;

import android.app.Activity;
import android.view.ActionMode;

import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;

import app.adapter.ValueCallback;

public final class DeleteDoctosCallback extends Object implements ValueCallback
{
    public final HomeLstDoctosFragment fragment;
    public final Activity activity;
    public final long docId;
    public final ActionMode actionMode;

    public DeleteDoctosCallback(HomeLstDoctosFragment fragment, HomeLstDoctosFragment activity, long docId, ActionMode actionMode)
    {
        super();

        this.fragment = fragment;
        this.activity = activity;
        this.docId = docId;
        this.actionMode = actionMode;
    }

    @Override
    public final void onValue(Object value)
    {
        // A true result stops here and leaves the action mode open.
        if (DoctoActivity.openIfAllowed(activity))
        {
            return;
        }

        // The value must be a String or the cast throws; it goes to the task together with the
        // fragment and docId.
        BackgroundJobTask backgroundTask = new BackgroundJobTask(fragment, docId, (String) value, new ClickHandler(this, 28));

        backgroundTask.execute(new Void[0]);

        actionMode.finish();
    }
}
