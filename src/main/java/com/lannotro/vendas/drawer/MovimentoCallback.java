/*
 * Runs after an entry has moved to another account. It reloads the expired-titles alert screen
 * reached through the parent chain, then shows a long toast naming the destination account.
 */
package com.lannotro.vendas.drawer;

import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import callbacks.ObjectListener;

public final class MovimentoCallback implements ObjectListener {
   public final AlertaTitulosVencimActivity2$RowClickListener$ContaSelectedCallback$MovedCallback parent;

   public MovimentoCallback(AlertaTitulosVencimActivity2$RowClickListener$ContaSelectedCallback$MovedCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void onComplete(Object movedTarget) {
      parent.this$2.this$1.this$0.reload();
      // The account name comes from the parent's stored value cast to Conta, not from movedTarget.
      Toast.makeText(parent.this$2.val$k, VMApp.getFormattedText(R.string.lancamento_movido_para, ((Conta) parent.val$a).nome), Toast.LENGTH_LONG).show();
   }
}
