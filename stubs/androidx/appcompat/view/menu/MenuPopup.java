// Stand-in for AndroidX MenuPopup: the popup of a shown menu; setForceShowIcon() sets whether its
// items show their icons.
package androidx.appcompat.view.menu;

public final class MenuPopup {
    boolean forceShowIcon;

    MenuPopup() {
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }
}
