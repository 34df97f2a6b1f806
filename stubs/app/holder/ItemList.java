// Stand-in for the model list a Glide loader factory hands to each loader it builds.
package app.holder;

import java.util.ArrayList;

public class ItemList {
    public final ArrayList<Object> items;

    public ItemList(int capacity) {
        this.items = new ArrayList<>(capacity);
    }
}
