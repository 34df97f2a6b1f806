/*
 * Links the event picked from a selection list to the given order by setting its idpedido in the
 * events table. It then broadcasts that the event changed and asks about a signature for the
 * order.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.content.ContentValues;

import java.util.Locale;

import app.db.Order2;

import events.EventNotifier;

import app.sales.EventDao;
import app.sales.LancamentoForm;

import callbacks.SelectionListener;

public final class EventoLinkCallback implements SelectionListener {
   public final EventDao database;
   public final Order2 item;
   public final Activity activity;

   public EventoLinkCallback(EventDao database, Order2 item, Activity activity) {
      this.database = database;
      this.item = item;
      this.activity = activity;
   }

   @Override
   public final void onSelected(LancamentoForm lf2) {
      long orderId = item.orderId;
      long eventId = lf2.codigo;
      // vincula o evento ao pedido
      ContentValues values = new ContentValues();
      // Only idpedido is written, so the event row's other columns keep their values.
      values.put("idpedido", Long.valueOf(orderId));
      // The where clause matches idev to the picked event's codigo, and Locale.US keeps the number
      // in ASCII digits.
      database.db.update("eventos", values, String.format(Locale.US, "%s = %d", "idev", Long.valueOf(eventId)), null);
      EventNotifier.eventChanged(lf2.codigo);
      PedidosFragment.PedidoPrintHelper.perguntarAssinatura(activity, item);
   }
}
