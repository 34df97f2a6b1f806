/*
 * Callback whose onDone calls HomeMenu.showScreenLockDialog on the host of the MenuActionHandler
 * it was built with.
 */
package app.drawer.handlers;

import app.home.HomeMenu;

import app.ui3.Callback;

public final class FallbackCallback implements Callback {
    public final MenuActionHandler owner;

    public FallbackCallback(MenuActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        HomeMenu.showScreenLockDialog(owner.host);
    }

}
