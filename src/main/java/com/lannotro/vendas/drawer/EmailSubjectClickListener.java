/*
 * Opens an email dialog pre-filled with the activity's send-list subject and body when a view is
 * clicked, then binds its three buttons to send, dismiss and clear handlers.
 */
package com.lannotro.vendas.drawer;

import android.content.DialogInterface;
import android.view.View;

import app.ui.EmailDialog;

public final class EmailSubjectClickListener implements View.OnClickListener {
    private final HomeListasEnvioEmailsActivity activity;

    public EmailSubjectClickListener(HomeListasEnvioEmailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EmailDialog dialog = new EmailDialog(activity, activity.sendList.subject, activity.sendList.body, new EmailSubjectDialogCallback(this));
        dialog.dialog.show();
        // Buttons are fetched only after show(), since an alert dialog creates them when it is
        // shown.
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(dialog.sendListener);
        dialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(dialog.dismissListener);
        dialog.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(dialog.clearListener);
    }
}
