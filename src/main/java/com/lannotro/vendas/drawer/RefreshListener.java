/*
 * Serves as the activity's refresh callback and keeps a reference to the HomeCartoesActivity it
 * was built for.
 */
package com.lannotro.vendas.drawer;

public final class RefreshListener implements HomeCartoesActivity.RefreshCallback {

    public final HomeCartoesActivity activity;

    public RefreshListener(HomeCartoesActivity monthnativationactivity)
    {
        activity = monthnativationactivity;
    }
}
