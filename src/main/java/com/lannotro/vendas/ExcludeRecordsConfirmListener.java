/*
 * Dialog click handler that marks its exclude-records task as confirmed; the dialog and the button
 * index are ignored, so any button it is set on confirms.
 */
package com.lannotro.vendas;

import android.content.DialogInterface;

public final class ExcludeRecordsConfirmListener implements DialogInterface.OnClickListener {

    public final ConfigProcessosActivity.ExcludeRecordsTask task;

    public ExcludeRecordsConfirmListener(ConfigProcessosActivity.ExcludeRecordsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.confirmed = true;
    }
}
