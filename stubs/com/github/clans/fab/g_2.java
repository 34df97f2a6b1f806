// Stand-in for clans FloatingActionMenu's step that shows one button while the menu opens.
package com.github.clans.fab;

public final class g_2 implements Runnable {
    private final FloatingActionMenu menu;
    private final FloatingActionButton button;
    private final boolean animate;

    public g_2(FloatingActionMenu menu, FloatingActionButton button, boolean animate, int kind) {
        this.menu = menu;
        this.button = button;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (menu.o) {
            return;
        }
        button.show(animate);
    }
}
