/*
 * Defines a final class whose single method, onRefresh, does nothing when called.
 */
package com.lannotro.vendas.finan;

public final class DialogCallback {


    public final void onRefresh() {

    }
}
