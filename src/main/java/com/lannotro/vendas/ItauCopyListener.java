/*
 * Click handler that puts a fixed agency-and-account text on the system clipboard, then confirms
 * it with a short toast.
 */
package com.lannotro.vendas;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.util.SqlBuilder;

public final class ItauCopyListener implements View.OnClickListener {

    @Override
    public final void onClick(final View v) {
        final ClipboardManager clipboard = (ClipboardManager) VMApp.instance.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("ag/cc", "0000/00000-0");
        // If no clipboard service is available, the click does nothing: the clipboard is left
        // unchanged and no toast appears.
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(clip);
        SqlBuilder.showToast(R.string.agencia_e_conta_copiado_para_a_area_de_transferencia, VMApp.instance.getApplicationContext(), Toast.LENGTH_SHORT);
    }
}
