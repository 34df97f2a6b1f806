/*
 * Click handler that shows the backup info string resource as a message.
 */
package com.lannotro.backup.google;

import android.view.View;

import com.lannotro.vendas.R;

import app.util.AppUtils;

public final class InfoClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Uses the clicked view's context, so the listener holds no context of its own.
        AppUtils.showMessage(view.getContext(), view.getContext().getString(R.string.veja_mais_info_backup_texto));
    }
}
