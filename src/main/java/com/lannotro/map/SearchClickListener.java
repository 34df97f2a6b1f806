/*
 * On a click, passes the edit field's current text, a view and a list view to a new
 * MapsActivity.Alerts object, runs it, then shows the held dialog.
 */
package com.lannotro.map;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public final class SearchClickListener implements View.OnClickListener {
    public final MapsActivity activity;
    public final EditText text;
    public final View view;
    public final ListView listView;
    public final AlertDialog alertDialog;

    public SearchClickListener(MapsActivity activity, EditText editText, View viewPart, ListView listView, AlertDialog alertDialog) {
        this.activity = activity;
        this.text = editText;
        this.view = viewPart;
        this.listView = listView;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Alerts is an inner class, so the activity is its enclosing instance; the text is read at
        // click time, so each click uses what is typed then.
        this.activity.new Alerts(this.activity,
                this.text.getText().toString(),
                this.view, this.listView).execute(new Long[0]);
        this.alertDialog.show();
    }
}
