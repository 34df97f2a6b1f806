/*
 * When a row change completes, this reloads the expired-titles alert activity reached through the
 * parent chain and then tells the session that data changed.
 */
package com.lannotro.vendas.drawer;

import callbacks.ObjectListener;

import app.finance.ui.Sessao;

public final class RefreshCallback implements ObjectListener {
   public final AlertaTitulosVencimActivity2$RowClickListener$ChangedCallback parent;

   public RefreshCallback(AlertaTitulosVencimActivity2$RowClickListener$ChangedCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void onComplete(Object param1) {
      parent.this$1.this$0.reload();
      Sessao.notifyChanged();
   }
}
