/*
 * After an entry changes, this notifies the session and then makes the enclosing subcategories
 * activity reload its data, in that order.
 */
package com.lannotro.vendas.drawer;

import callbacks.LancamentoCallback;

import app.db.Entry2;

import app.finance.ui.Sessao;

public final class ItemChangedListener implements LancamentoCallback {
    public final HomeLancSubCategoriasActivity.ItemClickListener holder;

    public ItemChangedListener(HomeLancSubCategoriasActivity.ItemClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onChanged(Entry2 item) {
        Sessao.notifyChanged();
        holder.this$0.loadData();
    }
}
