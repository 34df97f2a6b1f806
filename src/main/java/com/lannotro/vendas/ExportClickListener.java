/*
 * On a dialog click, starts a BackgroundJob with the export activity, the record list and the year
 * shown in the activity's year spinner, which is read at click time rather than at construction.
 */
package com.lannotro.vendas;

import android.content.DialogInterface;

import app.ui2.BackgroundJob;

import java.util.ArrayList;
import java.util.List;

public final class ExportClickListener implements DialogInterface.OnClickListener {

    public final ExportarExcelActivity activity;
    public final List list;

    public ExportClickListener(ExportarExcelActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The spinner must have a selection at this point, because toString is called on the
        // selected item directly.
        new BackgroundJob(activity, activity, list, activity.yearSpinner.getSelectedItem().toString()).execute();
    }
}
