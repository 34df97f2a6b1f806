/*
 * Serves two TxImportaActivity callbacks, chosen by mode. Mode 0 turns a chosen model number into
 * a sync mode and opens a confirmation SyncDialog. Any other mode hands the value to
 * processImportRequest as an ImportRequest.
 */
package app.sync;

import android.content.Context;
import android.support.v4.media.session.SharedHelpers;

import com.lannotro.vendas.R;
import com.lannotro.vendas.sync.TxImportaActivity;

import app.adapter.ValueCallback;
import app.catalog.ImportRequest;
import app.ui2.SyncDialog;

public final class SyncConfirmCallback implements ValueCallback {
    public final int mode;
    public final TxImportaActivity activity;

    private void confirmSync(Object obj) {
        Integer num = (Integer) obj;
        // A null choice does nothing.
        if (num == null) {
            return;
        }
        Context context = this.activity;
        // map the chosen model to its sync mode
        int i = -1;
        if (num.intValue() == 1) {
            i = 2048;
        }
        if (num.intValue() == 2) {
            i = 256;
        }
        if (num.intValue() == 6) {
            i = 1792;
        }
        if (num.intValue() == 7) {
            i = 4352;
        }
        if (i == -1) {
            SharedHelpers.r(R.string.modelo_nao_implementado);
            return;
        }
        SyncDialog syncDialog = new SyncDialog(context);
        syncDialog.title = context.getString(R.string.confirmar);
        syncDialog.message = context.getString(R.string.sincronizar_cadastros);
        syncDialog.mode = i;
        // The dialog is shown only after title, message, mode and enabled are set.
        syncDialog.enabled = true;
        syncDialog.show3();
    }

    private void forwardImportRequest(Object obj) {
        this.activity.processImportRequest((ImportRequest) obj);
    }

    public SyncConfirmCallback(TxImportaActivity txImportaActivity, int i) {
        this.mode = i;
        this.activity = txImportaActivity;
    }

    @Override // app.adapter.ValueCallback
    public final void onValue(Object obj) {
        switch (this.mode) {
            case 0:
                confirmSync(obj);
                break;
            default:
                forwardImportRequest(obj);
                break;
        }
    }
}
