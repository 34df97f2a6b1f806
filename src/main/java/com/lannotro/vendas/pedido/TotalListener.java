package com.lannotro.vendas.pedido;

import app.db.Company;
import app.db.ClientData;

import callbacks.OrderPairListener;

/**
 * Receives a chosen client, shows its label on the screen and stores its id and object on the
 * order; the ClientData argument is not read.
 */
public final class TotalListener implements OrderPairListener {
    public final PedidoVendaActivity2 activity;

    public TotalListener(PedidoVendaActivity2 act) {
        activity = act;
    }

    @Override
    public final void onPair(Company client, ClientData data) {
        activity.clienteText.setText(PedidoVendaActivity2.formatClienteLabel(client));
        activity.pedidoState.pedido.companyId = client.idEmpresa;
        activity.pedidoState.pedido.customer = client;
    }
}
