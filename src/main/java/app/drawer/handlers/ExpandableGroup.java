/*
 * Groups drawer items under a title, giving each added child a back-reference and its position.
 */
package app.drawer.handlers;

import java.util.ArrayList;

public final class ExpandableGroup {
    public final ArrayList children;
    public String title = "";
    public int position = 0;

    public ExpandableGroup(String str) {
        super();
        this.children = new ArrayList();
        this.title = str;
    }

    public final void addChild(DrawerItem cart) {
        this.children.add(cart);
        cart.group = this;
        // Position is read after the add, so it is one-based: the first child gets 1, the third
        // gets 3.
        cart.position = this.children.size();
    }
}
