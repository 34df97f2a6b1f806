// Stand-in for clans FloatingActionMenu's last opening step: the menu counts as open.
package com.github.clans.fab;

public final class h_2 implements Runnable {
    private final FloatingActionMenu menu;

    public h_2(FloatingActionMenu menu, int kind) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.o = true;
        menu.p = false;
    }
}
