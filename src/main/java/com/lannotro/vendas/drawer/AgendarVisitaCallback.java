/*
 * Handles the same post-order prompt answer: a true answer clears the setting that triggers the
 * prompt, then the signature request for the order runs whatever the answer was.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import app.db.Order2;
import app.db.SettingsHelper;

import callbacks.BooleanCallback;

public final class AgendarVisitaCallback implements BooleanCallback {
    public final Activity activity;
    public final Order2 order;

    public AgendarVisitaCallback(Activity activity, Order2 order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onResult(Boolean dismiss) {
        if (dismiss) {
            SettingsHelper.putBooleanSetting("pergunta_agendar_visita_apos_inserir_pedido_2", false);
        }
        PedidosFragment.PedidoPrintHelper.perguntarAssinatura(activity, order);
    }
}
