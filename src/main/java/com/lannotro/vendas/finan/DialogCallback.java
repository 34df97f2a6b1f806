package com.lannotro.vendas.finan;

import com.lannotro.vendas.drawer.RefreshCallback;

/**
 * Refresh callback that intentionally does nothing when called.
 */
public final class DialogCallback implements RefreshCallback {


    @Override
    public final void onRefresh() {

    }
}
