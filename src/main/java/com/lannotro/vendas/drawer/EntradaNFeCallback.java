/*
 * Declares no methods of its own. It pairs an adapter listener with an order item under the
 * TransmitMarker type, exposing both as public final fields.
 */
package com.lannotro.vendas.drawer;

import app.db.OrderItem;

import callbacks.TransmitMarker;

public final class EntradaNFeCallback
        implements TransmitMarker {
    public final HomeEntradaNFeFragment.AdapterListener fragmentHolder;
    public final OrderItem dataSource;

    public EntradaNFeCallback(HomeEntradaNFeFragment.AdapterListener adapterListener, OrderItem orderItem) {
        fragmentHolder = adapterListener;
        dataSource = orderItem;
    }

}
