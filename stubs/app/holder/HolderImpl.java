// Stand-in for a Glide ModelLoader over the factory's model list.
package app.holder;

public class HolderImpl implements ViewHolder {
    public final ItemList list;
    public final int kind;

    public HolderImpl(ItemList list, int kind) {
        this.list = list;
        this.kind = kind;
    }
}
