/*
 * Dialog listener that starts a ProductActionTask for the held product, built as an inner instance
 * of the held HomeLstProdutosActivity.
 */
package com.lannotro.vendas.drawer;

import android.content.DialogInterface;

import app.db.Product;

public final class ConfirmTaskClickListener
        implements DialogInterface.OnClickListener {
    public final HomeLstProdutosActivity activity;
    public final Product task;

    public ConfirmTaskClickListener(HomeLstProdutosActivity activity, Product product) {
        this.activity = activity;
        this.task = product;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button given this listener runs the task.
        activity.new ProductActionTask(task).execute(new Void[0]);
    }
}
