// Stand-in for AndroidX MenuPopup under its shortened name: the popup of a shown menu; e() sets
// whether its items show their icons.
package androidx.appcompat.view.menu;

public final class w_2 {
    boolean forceShowIcon;

    w_2() {
    }

    public void e(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }
}
