/*
 * Passes results on to the wrapped listener as a Category, dropping null results; the activity
 * argument is not stored.
 */
package com.lannotro.vendas.drawer;

import app.db.Category;

import callbacks.ObjectListener;

public final class NonNullCallback implements ObjectListener {
    public final ObjectListener listener;
    public NonNullCallback(HomeLancSubCategoriasActivity lancSubCategoriasActivity, ObjectListener o) {
        listener= o;
    }

    @Override
    public void onResult(Object o) {
        if(o==null)return;
        Category cat= (Category)o;
        listener.onResult(cat);
    }
}
