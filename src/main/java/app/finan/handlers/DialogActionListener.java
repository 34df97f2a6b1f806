/*
 * Handles a dialog button on behalf of an OnlineClickListener: kind 0 starts Login2Activity from
 * the listener view's context. Any other kind opens a PublishDialog built with ApiSettings(6) over
 * that context, cast to an Activity.
 */
package app.finan.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.sync.ApiSettings;
import app.sync.PublishDialog;
import com.lannotro.vendas.finan.FinanView55Online;

import com.lannotro.registro.Login2Activity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * Supplies the view whose context is used, and the ListItemHolder registered as its
     * dialogCallback.
     */
    public final OnlineClickListener holder;

    public DialogActionListener(OnlineClickListener holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                OnlineClickListener holder = this.holder;
                Context context = holder.view.getContext();
                Intent intent = new Intent(context, Login2Activity.class);
                holder.view.getContext().startActivity(intent);
                break;
            default:
                OnlineClickListener onlineClickListener = this.holder;
                // The view's context must be an Activity or this cast fails. PublishDialog
                // receives the signed-in user's session.
                Activity activity = (Activity) onlineClickListener.view.getContext();
                FinanView55Online host = onlineClickListener.dialogCallback.dialog;
                PublishDialog publishDialog = new PublishDialog(activity, new ApiSettings(6));
                publishDialog.dialog.show();
                break;

        }
    }
}
