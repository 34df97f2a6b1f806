package app.ui;

import android.content.DialogInterface;

import app.db.OrderItem2;
import app.db.SaleDraft;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

// Inserts a copy of the item, with its own copy of the order data, at the given position
public final class DuplicateItemClickListener implements DialogInterface.OnClickListener {

    public final PedidoVendaActivity2 activity;
    public final OrderItem2 item;
    public final int position;

    public DuplicateItemClickListener(PedidoVendaActivity2 activity, OrderItem2 item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    /**
     * Runs for any button, because whichButton is not checked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // A fresh SaleDraft filled field by field, so the duplicate does not share the original
        // item's order object.
        SaleDraft newOrder = new SaleDraft();
        newOrder.saleId = this.item.order.saleId;
        newOrder.clientId = this.item.order.clientId;
        newOrder.clientName = this.item.order.clientName;
        newOrder.clientDocument = this.item.order.clientDocument;
        newOrder.clientPhone = this.item.order.clientPhone;
        newOrder.totalValue = this.item.order.totalValue;
        newOrder.sellerName = this.item.order.sellerName;
        newOrder.paymentName = this.item.order.paymentName;
        newOrder.taxValue = this.item.order.taxValue;
        newOrder.freightValue = this.item.order.freightValue;
        newOrder.insuranceValue = this.item.order.insuranceValue;
        newOrder.createdAt = this.item.order.createdAt;
        newOrder.note = this.item.order.note;
        newOrder.otherValue = this.item.order.otherValue;
        newOrder.netValue = this.item.order.netValue;
        newOrder.paid = this.item.order.paid;

        OrderItem2 newItem = new OrderItem2();
        newItem.copyFrom(this.item);
        // Both assignments come after copyFrom so they override whatever it copied. itemId is
        // reset to 0 instead of keeping the source's id.
        newItem.itemId = 0L;
        newItem.order = newOrder;

        // Inserts at position and pushes the item already there down one. Position must lie
        // between 0 and the list size. The totals are recalculated before the list is rebuilt.
        this.activity.pedidoState.pedido.items.add(this.position, newItem);
        this.activity.pedidoState.pedido.recalculateTotals();

        this.activity.refreshItemAdapter();
    }
}
