package com.lannotro.vendas.drawer;

import android.app.Activity;

import db.Order;
import app.db.SettingsHelper;

import callbacks.BooleanCallback;

public final class AgendarVisitaCallback implements BooleanCallback {
    public final Activity activity;
    public final Order order;

    public AgendarVisitaCallback(Activity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onResult(Boolean dismiss) {
        // Only a true dismiss turns off the ask-to-schedule-after-order setting. The signature
        // question follows either way.
        if (dismiss) {
            SettingsHelper.putBooleanSetting("pergunta_agendar_visita_apos_inserir_pedido_2", false);
        }
        PedidosFragment.PedidoPrintHelper.perguntarAssinatura(activity, order);
    }
}
